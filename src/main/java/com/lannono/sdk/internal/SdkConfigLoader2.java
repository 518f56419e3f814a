/*
 * Builds one shared stream of SDK configuration from two ConfigProviders and delivers it to
 * subscribers. The constructor merges both providers' streams and keeps only configs with a
 * non-empty TmHashes list. When none passes, it falls back to a single default SdkConfig and logs
 * that the default is in use. The stream is cached, so later subscribers replay what was emitted
 * instead of observing the providers again. subscribe does the work on the io scheduler and
 * delivers on the ui scheduler, while getConfigs exposes the cached stream to callers that compose
 * it themselves.
 */
package com.lannono.sdk.internal;

import android.annotation.SuppressLint;
import android.view.ViewConfiguration;

import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import com.lannono.core.AppCore;
import com.lannono.core.network.model.SdkConfig;
import com.lannono.core.util.RxSchedulers;

public class SdkConfigLoader2 {
    /**
     * The stream is built once per instance, and because of cache the providers are subscribed
     * only on the first subscription.
     */
    final Observable<SdkConfig> configs;
    private final RxSchedulers schedulers;
    private final ConfigProvider certSource;
    private final ConfigProvider appIdSource;
    private static int logEnabled;
    private static long appId;
    private static int profileId;
    static String sharedKey;
    private static final String unused = null;
    private static final String noValue = null;
    private static final SdkConfig defaultConfig;

    public SdkConfigLoader2(ConfigProvider certProvider, ConfigProvider appIdProvider, RxSchedulers rxSchedulers) {
        this.schedulers = rxSchedulers;
        this.certSource = certProvider;
        this.appIdSource = appIdProvider;
        this.configs = createConfigs();
    }

    private Observable<SdkConfig> createConfigs() {
        int i = logEnabled + 7;
        profileId = i % 128;
        Observable<SdkConfig> cache;
        if ((i % 2 == 0 ? 'X' : '1') != '1') {
            // defaultIfEmpty fires only if the merged stream completes with nothing passing the
            // filter; for example, if one provider emits two hashes and the other an empty list,
            // only the first config is emitted.
            cache = Observable.merge(this.certSource.observe(), this.appIdSource.observe())
                    .filter(config -> isValid(config)).defaultIfEmpty(defaultConfig)
                    .doOnNext(config -> logConfig(config)).cache();
            int i2 = 49 / 0;
        } else {
            cache = Observable.merge(this.certSource.observe(), this.appIdSource.observe())
                    .filter(config -> isValid(config)).defaultIfEmpty(defaultConfig)
                    .doOnNext(config -> logConfig(config)).cache();
        }
        return cache;
    }

    static {
        profileId = 1;
        // decode reads appId, so it must be set when the class loads.
        initAppId();
        sharedKey = "No valid SDK config: the default config is used";
        defaultConfig = new SdkConfig();
        int i = logEnabled + 75;
        profileId = i % 128;
        if (i % 2 == 0) {
            SdkConfigLoader2 obj = null;
            obj.baseHashCode();
        }
    }

    @SuppressLint({"CheckResult"})
    public void subscribe(Consumer<SdkConfig> consumer) {
        int i = profileId + 107;
        logEnabled = i % 128;
        int i2 = i % 2;
        this.configs.subscribeOn(this.schedulers.io()).observeOn(this.schedulers.ui()).subscribe(consumer);
        int i3 = logEnabled + 65;
        profileId = i3 % 128;
        if (i3 % 2 == 0) {
            int i4 = 65 / 0;
        }
    }

    public Observable<SdkConfig> getConfigs() {
        int i = profileId + 111;
        logEnabled = i % 128;
        int i2 = i % 2;
        Observable<SdkConfig> observable = this.configs;
        int i3 = profileId + 35;
        logEnabled = i3 % 128;
        if ((i3 % 2 != 0 ? '\\' : '&') != '&') {
            observable = null;
            observable.hashCode();
        }
        return observable;
    }

    private boolean isValid(SdkConfig sdkConfig) {
        // Configs pass only with a non-null TmHashes list of size at least 1, so null or empty
        // lists never reach subscribers.
        if ((sdkConfig.getTmHashes() != null ? '9' : 'G') != 'G') {
            int i2 = logEnabled + 73;
            profileId = i2 % 128;
            int size = sdkConfig.getTmHashes().size();
            if (i2 % 2 == 0) {
                SdkConfigLoader2 obj = null;
                obj.baseHashCode();
                if ((size > 0 ? '.' : '@') == '.') {
                    int i3 = logEnabled + 1;
                    profileId = i3 % 128;
                    return true;
                }
            } else if (size > 0) {
                int i3 = logEnabled + 1;
                profileId = i3 % 128;
                return true;
            }
        }
        int i4 = profileId + 39;
        logEnabled = i4 % 128;
        if (i4 % 2 != 0) {
            Object[] arr = null;
            int length = arr.length;
        }
        return false;
    }

    private void logConfig(SdkConfig sdkConfig) {
        int i = logEnabled + 107;
        profileId = i % 128;
        if ((i % 2 != 0 ? 'X' : '@') != '@') {
            // The comparison is by reference, so only the shared defaultConfig instance logs
            // sharedKey, not another SdkConfig with equal contents.
            if (sdkConfig == defaultConfig) {
                AppCore.logMessage(sharedKey);
            }
        } else {
            SdkConfig sdkConfig2 = defaultConfig;
            SdkConfigLoader2 obj = null;
            obj.baseHashCode();
            if (sdkConfig == sdkConfig2) {
                AppCore.logMessage(sharedKey);
            }
        }
        int i3 = logEnabled + 3;
        profileId = i3 % 128;
        int i4 = i3 % 2;
    }

    static void initAppId() {
        appId = -2910566379358322597L;
    }

    // Descrambles an encoded literal; the first four chars of the permuted buffer act as the key.
    private static String decode(String input, int id) {
        char[] chars = input != null ? input.toCharArray() : null;
        // The lock guards the static index and offset that CharPermuter holds and that this loop
        // uses as its cursor.
        synchronized (CharPermuter.LOCK) {
            char[] payload = CharPermuter.permute(appId, chars, id);
            CharPermuter.index = 4;
            while (true) {
                if ((CharPermuter.index < payload.length ? '=' : 17) != '=') {
                    break;
                }
                CharPermuter.offset = CharPermuter.index - 4;
                // Each character from position 4 on is XORed with key character index % 4 and with
                // (index - 4) * appId, and the long result is narrowed to char; for example,
                // position 6 uses key character 2 and offset 2.
                payload[CharPermuter.index] = (char) (payload[CharPermuter.index] ^ (payload[CharPermuter.index % 4] ^ (CharPermuter.offset * appId)));
                CharPermuter.index++;
            }
            // The four key characters are dropped, so an n-character payload yields n - 4
            // characters.
            return new String(payload, 4, payload.length - 4);
        }
    }

    private int baseHashCode() {
        return super.hashCode();
    }
}
