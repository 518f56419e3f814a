package com.lannono.sdk.internal;

import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;

import b.c.c.f;

import c.a.v;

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
    private final f serializer;
    private final SecureStore secureStore;
    private final ApiErrorMapper errorMapper;
    private final SettingsSource settings;
    private final String certHash;
    static {
        initSeeds();
        logTag = decrypt("", "", View.MeasureSpec.getMode(0),
                (char) (ViewConfiguration.getEdgeSlop() >> 16), "").intern();
        int offset = 684148953 - KeyEvent.keyCodeFromString("");
        long elapsedRealtime = SystemClock.elapsedRealtime();
        DEFAULT_URL = decrypt("", "", offset,
                (char) ((elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1) + 43541), "").intern();
    }

    public UrlResolver(ConfigApi configApi, SecureStore secureStore, ApiErrorMapper errorMapper,
                       f serializer, SettingsSource settings, String certHash) {
        this.configApi = configApi;
        this.secureStore = secureStore;
        this.errorMapper = errorMapper;
        errorMapper.setTag(logTag);
        this.serializer = serializer;
        this.settings = settings;
        this.certHash = certHash;
    }

    @Override
    public final v<CollectionConfig> getConfig() {
        return v.l(this::readBaseUrl)
                .v(settings.scheduler())
                .k(this::loadConfig);
    }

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

    private v<CollectionConfig> loadConfig(String base) {
        /** Stored URL could not be read. */
        if (DEFAULT_URL.equals(base)) {
            throw errorMapper.genericError();
        }
        String resolvedUrl = resolveUrl(base);
        /** URL could not be resolved. */
        if (DEFAULT_URL.equals(resolvedUrl)) {
            throw errorMapper.genericError();
        }
        return configApi.requestConfig(resolvedUrl, certHash, base)
                .o(response -> handleResponse(base, response))
                .v(settings.scheduler());
    }

    private CollectionConfig handleResponse(String baseUrl, Response response) throws Exception {
        CollectionConfig parsedResponse = parseResponse(baseUrl, response);
        return parsedResponse;
    }

    /**
     * Parse response
     */
    private CollectionConfig parseResponse(String baseUrl, Response<String> response) {
        if (response.isSuccessful() && !TextUtils.isEmpty(response.body())) {
            final CollectionConfig config = fetchConfig(baseUrl, response.body(), response.code());
            if (config == null) {
                throw errorMapper.genericError();
            }
            config.setRequestId(baseUrl);
            new StringBuilder().append(decrypt("", "", ViewConfiguration.getTouchSlop() >> 8,
                    (char) (7650 - (android.os.Process.myPid() >> 22)), "").intern()).append(config).toString();
            return config;
        }
        throw errorMapper.responseError(response);
    }

    /**
     * Parse response and create CollectionConfig.
     */
    private CollectionConfig fetchConfig(String baseUrl, String body, int code) {
        CollectionConfig config = null;
        try {
            config = serializer.k(secureStore.decryptResponse(body, baseUrl, code), CollectionConfig.class);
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
            resolvedUrl = secureStore.decryptUrl(base, certHash);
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
            baseUrl = secureStore.readStoredUrl();
        } catch (GeneralSecurityException e) {
            new StringBuilder().append(logTag).append(e.getMessage()).toString();
        }
        return baseUrl;
    }

    private static long certHostSeed;
    private static char tenantSeed;
    private static int deviceSeed;

}
