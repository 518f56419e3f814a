package com.lannono.sdk.internal;

import android.net.Uri;
import android.text.TextUtils;

import com.lannono.cryptolib.CryptoLibrary;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Process-wide network state: builds the base HTTP client of the SDK and records whether the
 * app's profile is being deleted.
 */
public final class AppState {

    private static final long TIMEOUT_SECONDS = 30;

    private static final AppState INSTANCE = new AppState();
    private static volatile boolean deleteAppInProgress;

    private AppState() {
    }

    public static AppState getInstance() {
        return INSTANCE;
    }

    /**
     * The HTTP client for the requests that the builder describes: it adds the SDK headers and the
     * shared interceptor, if any.
     */
    public OkHttpClient setupClient(SiteUrlBuilder siteUrlBuilder) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .addInterceptor(new HeaderInterceptor(CryptoLibrary.getInstance(), siteUrlBuilder));
        RetrofitProvider.addSharedInterceptor(builder);
        return builder.build();
    }

    /**
     * Whether the site is exempt from certificate pinning: it is not served over HTTPS.
     */
    public static boolean isPinningExempt(String siteUrl) {
        if (TextUtils.isEmpty(siteUrl)) {
            return true;
        }
        return !"https".equalsIgnoreCase(Uri.parse(siteUrl).getScheme());
    }

    public static void setIsDeleteAppInProgress(boolean inProgress) {
        deleteAppInProgress = inProgress;
    }

    public static boolean isDeleteAppInProgress() {
        return deleteAppInProgress;
    }
}
