package com.lannono.android.callsign.host;

import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.concurrent.Executor;

/**
 * The host's part: on a device Retrofit finds the Dalvik VM and answers enqueued calls on the main thread; on the
 * host's JVM it would answer them on OkHttp's thread, where the screens that the callbacks update can't be touched.
 */
@Implements(className = "retrofit2.Platform", isInAndroidSdk = false)
public class ShadowDeviceRetrofitPlatform {

    @Implementation
    protected Executor defaultCallbackExecutor() {
        Handler handler = new Handler(Looper.getMainLooper());
        return handler::post;
    }
}
