package com.lannono.sdk.internal;

import android.content.Context;
import android.graphics.Color;

import com.lannono.core.AppCore;
import com.lannono.core.helper.NetworkHelper;

/**
 * Forwards calls reflectively to a target object while the device is online.
 */
public abstract class ReflectiveProxy {

    private static final String TAG = "com.lannono.sdk.internal.gJPXzyjGXdCosuP";

    protected final Object target;

    public ReflectiveProxy(Object target) {
        this.target = target;
    }

    /**
     * Forwards the call to the target without extra data.
     */
    public void invoke(DomainCallback remote, String packageName, String className) {
        invoke(remote, packageName, className, null);
    }

    /**
     * Forwards the call to the target, or notifies {@code remote} when the device is offline.
     *
     * @param extra  Optional extras data that may be passed along.
     */
    protected void invoke(DomainCallback remote, String packageName,
                          String className, String extra) {
        final Context context = AppCore
                .getContext();
        // Without an application context the call returns silently and remote is not notified.
        if (context == null) {
            return;
        }

        if (NetworkHelper.isOnline(context)) {
            // Describes the call by the concrete subclass name, package name and class name.
            final RequestInfo methodCall =
                    new RequestInfo(
                            getClass().getSimpleName(),
                            packageName,
                            className
                    );
            // The looked-up method receives remote, extra and the call description in that order,
            // and success returns at once.
            try {
                // the target class is resolved at runtime and its method looked up by name
                ((Class) ReflectiveBootstrap.resolve((char) (42332 + Color.blue(0)), Color.blue(0) + 74, 32 - (android.os.Process.getThreadPriority(0) + 20 >> 6))).getMethod("getHqSiteId", DomainCallback.class, String.class, RequestInfo.class).invoke(target, remote, extra, methodCall);
                return;
            } catch (Throwable thr) {
                // Reflection wraps the target's exception; if there is a cause, that is rethrown
                // instead of the wrapper.
                Throwable cause = thr.getCause();
                if (cause != null) {
                    throw rethrow(cause);
                }
                throw rethrow(thr);
            }
        } else {
            // Notify the caller that the device is offline.
            remote.onNetworkUnavailable();
        }
    }

    /**
     * The unchecked generic cast lets checked exceptions escape undeclared. It never returns
     * normally; the return type only lets callers write "throw rethrow(...)".
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
