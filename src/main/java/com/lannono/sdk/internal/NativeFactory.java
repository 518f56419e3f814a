/*
 * Builds a NativeBridge by resolving an implementation class through ReflectiveBootstrap and
 * instantiating it reflectively. The branch depends on API level: Marshmallow and later, Jelly
 * Bean MR2 up to Marshmallow, and anything older. Only the middle branch passes the Context to a
 * constructor; the other two use a no-arg constructor. Failures are unwrapped to their cause and
 * rethrown unchecked through sneakyThrow, so callers see the underlying exception without a
 * checked throws clause.
 */
package com.lannono.sdk.internal;

import android.content.Context;
import android.graphics.Color;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewConfiguration;

import com.lannono.core.util.VersionUtils;

public final class NativeFactory {

    // Instantiates the implementation matching the device's API level.
    public static NativeBridge create(Context context) {
        try {
            Class<?> aClass;
            if (VersionUtils.isAtLeastM()) {
                try {
                    // The resolver's result is cast to Class before the constructor is looked up,
                    // so a non-Class result fails here with ClassCastException.
                    aClass = (Class) ReflectiveBootstrap.resolve(TextUtils.getTrimmedLength("") + 41, (char) (TextUtils.indexOf("", "", 0, 0) + 51901), Color.rgb(0, 0, 0) + 16777369);
                    return (NativeBridge) aClass.getDeclaredConstructor().newInstance();
                } catch (Throwable th) {
                    // Reflective construction wraps constructor failures in
                    // InvocationTargetException. When a cause is present, it is rethrown instead
                    // of the wrapper.
                    Throwable cause = th.getCause();
                    if (cause == null) {
                        throw th;
                    }
                    throw cause;
                }
            }
            if (VersionUtils.isAtLeastJellyBeanMr2()) {
                try {
                    int longPressTimeout = 41 - (ViewConfiguration.getLongPressTimeout() >> 16);
                    char classKey = (char) (ViewConfiguration.getLongPressTimeout() >> 16);
                    long elapsedRealtime = SystemClock.elapsedRealtime();
                    aClass = (Class) ReflectiveBootstrap.resolve(longPressTimeout, classKey, 277 - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1));
                    // This class must declare a Context constructor. If it doesn't,
                    // NoSuchMethodException has no cause and is rethrown as is.
                    return (NativeBridge) aClass.getDeclaredConstructor(Context.class).newInstance(context);
                } catch (Throwable th) {
                    Throwable cause = th.getCause();
                    if (cause == null) {
                        throw th;
                    }
                    throw cause;
                }
            }
            try {
                aClass = (Class) ReflectiveBootstrap.resolve(41 - (ViewConfiguration.getDoubleTapTimeout() >> 16), (char) (View.MeasureSpec.getMode(0) + 53672), 235 - View.MeasureSpec.makeMeasureSpec(0, 0));
                return (NativeBridge) aClass.getDeclaredConstructor().newInstance();
            } catch (Throwable th) {
                Throwable cause = th.getCause();
                if (cause == null) {
                    throw th;
                }
                throw cause;
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
