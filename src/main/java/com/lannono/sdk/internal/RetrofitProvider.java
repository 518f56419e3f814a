/*
 * Builds the Retrofit instances the SDK calls through. The constructor makes a fallback instance
 * from the app base URL and a base OkHttpClient. createRetrofit derives a per-site instance: it
 * copies that client, adds a header interceptor, pinning setup and optional auth, sorts priority
 * interceptors to the front, and points Retrofit at the site URL. When the site id or URL is
 * empty, or the URL lookup throws a security error, the fallback instance is returned. A static
 * interceptor slot lets one interceptor be shared across clients.
 */
package com.lannono.sdk.internal;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewConfiguration;

import com.lannono.core.AppCore;
import com.lannono.core.util.Log;
import com.lannono.cryptolib.CryptoLibrary;

import java.security.GeneralSecurityException;
import java.util.Collections;
import java.util.Comparator;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class RetrofitProvider {

    private static final String TAG = "";
    private final CryptoLibrary cryptoLibrary;
    private static Interceptor sharedInterceptor;
    /**
     * Fallback returned by createRetrofit when no per-site instance can be built; replaceable
     * through setRetrofit.
     */
    private Retrofit retrofit;
    /**
     * Template client. Per-site clients come from newBuilder() copies, so interceptors and
     * timeouts added there leave this client unchanged.
     */
    private final OkHttpClient baseClient;

    public RetrofitProvider(CryptoLibrary cryptoLibrary) {
        this.cryptoLibrary = cryptoLibrary;
        baseClient = createBaseClient();
        // Passing false keeps Retrofit's default callback executor for the fallback instance.
        setRetrofit(buildRetrofit(AppCore.getBaseUrl(), getBaseClient(), false));
    }

    private OkHttpClient createBaseClient() {
        SiteUrlBuilder siteUrlBuilder = new SiteUrlBuilder();
        siteUrlBuilder.setDefaults(true);
        return AppState.getInstance().setupClient(siteUrlBuilder);
    }

    public static Interceptor getSharedInterceptor() {
        return sharedInterceptor;
    }

    public Retrofit createRetrofit(SiteUrlBuilder urlBuilder) {
        // If the id is still empty after SessionHelper.valueOrDefault, the fallback instance is
        // returned unchanged.
        String siteId = SessionHelper.valueOrDefault(urlBuilder.getSiteId());
        if (!TextUtils.isEmpty(siteId)) {
            String siteUrl = urlBuilder.getSiteUrl();
            // A URL already set on the builder wins. Otherwise it is read from key storage by site
            // id, and a security error there is logged and yields the fallback.
            if (TextUtils.isEmpty(siteUrl)) {
                try {
                    siteUrl = cryptoLibrary.getKeyStorage().getSiteUrl(siteId);
                } catch (GeneralSecurityException e) {
                    Log.e(TAG, e.getMessage(), e);
                    return retrofit;
                }
            }
            if (!TextUtils.isEmpty(siteUrl)) {
                OkHttpClient.Builder clientBuilder = baseClient.newBuilder();
                clientBuilder.addInterceptor(new HeaderInterceptor(cryptoLibrary, urlBuilder));

                // Sites not exempt from pinning have the builder and site URL passed to a
                // reflectively resolved static method. Any failure there is rethrown unchecked,
                // using the invocation's cause when it has one.
                if (!AppState.isPinningExempt(siteUrl)) {
                    try {
                        ((Class) ReflectiveBootstrap.resolve((char) (4521 - (ViewConfiguration.getLongPressTimeout() >> 16)), TextUtils.indexOf("", "") + 106, View.MeasureSpec.getMode(0) + 35)).getMethod("getBaseUrl", new Class[]{OkHttpClient.Builder.class, String.class}).invoke(null, new Object[]{clientBuilder, siteUrl});
                    } catch (Throwable e) {
                        if (e.getCause() != null) {
                            Throwable cause = e.getCause();
                            throw sneakyThrow(cause);
                        }
                        throw sneakyThrow(e);
                    }
                }

                if (urlBuilder.isAuthRequired()) {
                    clientBuilder.addInterceptor(new AuthInterceptor(cryptoLibrary, urlBuilder));
                }

                // Collections.sort is stable, so PriorityInterceptor instances move ahead while
                // the rest keep their add order, e.g. [Header, Auth, PriorityX] becomes
                // [PriorityX, Header, Auth].
                sortInterceptors(clientBuilder);

                if (urlBuilder.isLongWriteTimeout()) {
                    // Only the write timeout is raised; the other timeouts stay as copied from the
                    // base client.
                    clientBuilder.writeTimeout(120, TimeUnit.SECONDS);
                }

                return buildRetrofit(siteUrl, clientBuilder.build(), urlBuilder.isAsync());
            }
        }
        return retrofit;
    }


    public Retrofit getRetrofit() {
        return retrofit;
    }

    /**
     * Scalars is registered before Gson, so String and primitive bodies are read as plain text and
     * everything else as JSON. When async is set, each call creates a new cached thread pool as
     * the callback executor.
     */
    public Retrofit buildRetrofit(String baseUrl, OkHttpClient okHttpClient, boolean async) {
        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl(withTrailingSlash(baseUrl))
                .client(okHttpClient)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        if (async) {
            builder.callbackExecutor(Executors.newCachedThreadPool());
        }
        return builder.build();
    }

    @SuppressLint("RestrictedApi")
    public static void addSharedInterceptor(OkHttpClient.Builder clientBuilder) {
        // Adds nothing until setSharedInterceptor has stored an interceptor.
        if (null != sharedInterceptor) {
            setSharedInterceptor(sharedInterceptor);
            clientBuilder.addInterceptor(sharedInterceptor);
        }
    }

    public static void setSharedInterceptor(Interceptor sharedInterceptor) {
        RetrofitProvider.sharedInterceptor = sharedInterceptor;
    }

    /**
     * Orders only by PriorityInterceptor membership: a priority interceptor sorts before a
     * non-priority one, and every other pair compares equal.
     */
    private static final Comparator<Interceptor> interceptorOrder = new Comparator<Interceptor>() {
        @Override
        public int compare(Interceptor i0, Interceptor i1) {
            if (i0 instanceof PriorityInterceptor && !(i1 instanceof PriorityInterceptor)) {
                return -1;
            } else if (i1 instanceof PriorityInterceptor && !(i0 instanceof PriorityInterceptor)) {
                return 1;
            }
            return 0;
        }
    };

    private void sortInterceptors(OkHttpClient.Builder clientBuilder) {
        Collections.sort(clientBuilder.interceptors(), interceptorOrder);
    }

    public void setRetrofit(Retrofit retrofit) {
        this.retrofit = retrofit;
    }

    private String withTrailingSlash(String baseUrl) {
        // Retrofit rejects a base URL whose path lacks a trailing slash, so one is appended: a
        // path ending in api becomes api/.
        return !baseUrl.endsWith("/") ? baseUrl + "/" : baseUrl;
    }

    /**
     * Returns a builder with both site id and URL only when the id is non-empty and key storage
     * holds a non-empty URL for it; otherwise a defaults-only builder. Security errors from the
     * lookup reach the caller.
     */
    public SiteUrlBuilder createUrlBuilder(String siteId) throws GeneralSecurityException {

        String siteUrl = null;
        if (!TextUtils.isEmpty(siteId)) {
            siteUrl = cryptoLibrary.getKeyStorage().getSiteUrl(siteId);
        }
        if (!TextUtils.isEmpty(siteId) && !TextUtils.isEmpty(siteUrl)) {
            return new SiteUrlBuilder().setDefaults(true)
                    .setSiteId(siteId).setSiteUrl(siteUrl);
        }
        return new SiteUrlBuilder().setDefaults(true);
    }

    public OkHttpClient getBaseClient() {
        return baseClient;
    }

    // rethrows a checked throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
