/*
 * Loads a CollectionConfig in a reactive chain. getConfig reads a request id from the crypto
 * provider on the settings scheduler. loadConfig hashes that id with certHash into the fetch URL
 * and calls ConfigApi, and parseResponse decrypts the body and maps it with Gson. The private
 * helpers catch GeneralSecurityException and return DEFAULT_URL or null instead, which loadConfig
 * and parseResponse turn into errorMapper exceptions.
 */
package com.lannono.sdk.internal;

import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.google.gson.Gson;

import io.reactivex.Single;

import java.security.GeneralSecurityException;

import retrofit2.Response;

public class UrlResolver implements BaseUrlSource {
    private static final String TAG = UrlResolver.class.getCanonicalName();
    /**
     * Prefix for error messages.
     */
    private static String logTag;
    /**
     * Default URL to use.
     */
    private static String DEFAULT_URL;
    private final ConfigApi configApi;
    private final Gson serializer;
    private final CryptoProvider secureStore;
    private final ApiErrorMapper errorMapper;
    private final SettingsSource settings;
    private final String certHash;
    static {
        // Runs first so the seeds read by decrypt are set; the seed fields declared at the end
        // have no initializers, so these values are not reset afterwards.
        initSeeds();
        logTag = "UrlResolver: ";
        int offset = 684148953 - KeyEvent.keyCodeFromString("");
        long elapsedRealtime = SystemClock.elapsedRealtime();
        DEFAULT_URL = "";
    }

    public UrlResolver(ConfigApi configApi, CryptoProvider secureStore, ApiErrorMapper errorMapper,
                       Gson serializer, SettingsSource settings, String certHash) {
        this.configApi = configApi;
        this.secureStore = secureStore;
        this.errorMapper = errorMapper;
        // Sets logTag as the mapper's message prefix before any request can be made.
        errorMapper.setMessagePrefix(logTag);
        this.serializer = serializer;
        this.settings = settings;
        this.certHash = certHash;
    }

    @Override
    public final Single<CollectionConfig> getConfig() {
        // fromCallable defers readBaseUrl until subscription, and subscribeOn runs it on the
        // settings scheduler; the id it returns then goes to loadConfig.
        return Single.fromCallable(this::readBaseUrl)
                .subscribeOn(settings.getSettings())
                .flatMap(this::loadConfig);
    }

    /**
     * Builds a keystream with a multiply-with-carry step over four-slot key and carry arrays. For
     * position i, value = (key[i % 4] * 32718 + carry[(i + 2) % 4]) % 65535, the carry slot at (i
     * + 3) % 4 takes the quotient, and the key slot at (i + 3) % 4 becomes value. Working copies
     * leave the inputs untouched. Both arrays need at least four chars, and the static position
     * and value fields are why the body holds SharedState.lock.
     */
    private static String decrypt(String carry, String key, int offset, char mask, String encoded) {
        char[] data = (char[]) (encoded != null ? encoded.toCharArray() : encoded);
        char[] keyChars = (char[]) (key != null ? key.toCharArray() : key);
        char[] carryChars = (char[]) (carry != null ? carry.toCharArray() : carry);
        synchronized (SharedState.lock) {
            char[] keyState = (char[]) keyChars.clone();
            char[] carryState = (char[]) carryChars.clone();
            keyState[0] = (char) (mask ^ keyState[0]);
            carryState[2] += (char) offset;
            int length = data.length;
            char[] result = new char[length];
            SharedState.position = 0;
            while (SharedState.position < length) {
                int index = SharedState.position;
                int next = (index + 2) % 4;
                int last = (index + 3) % 4;
                char value = SharedState.value = (char) ((keyState[index % 4] * 32718 + carryState[next]) % 65535);
                carryState[last] = (char) ((keyState[last] * 32718 + carryState[next]) / 65535);
                keyState[last] = value;
                // keyState[last] is the value just stored; the XOR with the long seed widens the
                // result, and the cast narrows it back to 16 bits.
                result[index] = (char) (int) (data[index] ^ keyState[last] ^ certHostSeed ^ deviceSeed ^ tenantSeed);
                SharedState.position = index + 1;
            }
            return new String(result);
        }
    }

    static void initSeeds() {
        certHostSeed = 0L;
        tenantSeed = '\u6e0d';
        deviceSeed = 0;
    }

    private Single<CollectionConfig> loadConfig(String base) {
        /** Stored URL could not be read. */
        if (DEFAULT_URL.equals(base)) {
            throw errorMapper.toGenericException();
        }
        String resolvedUrl = resolveUrl(base);
        /** URL could not be resolved. */
        if (DEFAULT_URL.equals(resolvedUrl)) {
            throw errorMapper.toGenericException();
        }
        // base goes along with the request so the response can be decrypted and tagged with the
        // same id.
        return configApi.fetchConfig(resolvedUrl, certHash, base)
                .map(response -> handleResponse(base, response))
                .subscribeOn(settings.getSettings());
    }

    private CollectionConfig handleResponse(String baseUrl, Response response) throws Exception {
        CollectionConfig parsedResponse = parseResponse(baseUrl, response);
        return parsedResponse;
    }

    /**
     * Parse response
     */
    private CollectionConfig parseResponse(String baseUrl, Response<String> response) {
        // Anything other than a successful status with a non-empty body becomes the mapper's API
        // exception.
        if (response.isSuccessful() && !TextUtils.isEmpty(response.body())) {
            final CollectionConfig config = fetchConfig(baseUrl, response.body(), response.code());
            // Null comes from a swallowed decryption failure, or from Gson returning null when the
            // body decrypts to empty input.
            if (config == null) {
                throw errorMapper.toGenericException();
            }
            config.setRequestId(baseUrl);
            new StringBuilder().append("Collection config: ").append(config).toString();
            return config;
        }
        throw errorMapper.toApiException(response);
    }

    /**
     * Parse response and create CollectionConfig.
     */
    private CollectionConfig fetchConfig(String baseUrl, String body, int code) {
        CollectionConfig config = null;
        try {
            // Only GeneralSecurityException is caught; a Gson parse error propagates out of the
            // map step as an error.
            config = serializer.fromJson(secureStore.decryptResponse(body, baseUrl, code), CollectionConfig.class);
        } catch (GeneralSecurityException e) {
            new StringBuilder().append(logTag).append(e.getMessage()).toString();
        }
        return config;
    }

    /**
     * Resolve URL with the secure store.
     */
    private String resolveUrl(String base) {
        String resolvedUrl = DEFAULT_URL;
        try {
            resolvedUrl = secureStore.hashRequest(base, certHash);
        } catch (GeneralSecurityException e) {
            new StringBuilder().append(logTag).append(e.getMessage()).toString();
        }
        return resolvedUrl;
    }

    /**
     * Reads stored base URL if available.
     */
    private String readBaseUrl() {
        String baseUrl = DEFAULT_URL;
        try {
            baseUrl = secureStore.newRequestId();
        } catch (GeneralSecurityException e) {
            new StringBuilder().append(logTag).append(e.getMessage()).toString();
        }
        return baseUrl;
    }

    private static long certHostSeed;
    private static char tenantSeed;
    private static int deviceSeed;

}
