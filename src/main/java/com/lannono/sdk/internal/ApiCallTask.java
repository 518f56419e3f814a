/*
 * Handles the success callback of an SDK request by sending a follow-up API call. It derives a key
 * from the password, wraps it with the site id in a FieldValueEntry, invokes a method by
 * reflection on target to get a Retrofit Call, and enqueues that call with the update callback.
 * The flag chooses which method is invoked. onNetworkUnavailable and onError hide the progress
 * indicator and notify the UI loader, while onFailure only hides the indicator.
 */
package com.lannono.sdk.internal;

import android.graphics.Color;
import android.view.ViewConfiguration;

import com.lannono.core.ui.fragment.dialog.ProgressIndicator;

import java.security.GeneralSecurityException;

import retrofit2.Call;

public class ApiCallTask extends DefaultSdkListener {
    private static final String CLASS_NAME = "com.lannono.sdk.internal.ZCeRPZiUsI8IlTE";
    /**
     * When true, onSuccess invokes getBaseUrl on target; when false, it invokes getMinervaBaseUrl.
     */
    private final boolean flag;
    private final char[] password;
    private final String siteId;
    private final FragmentTask.UiCallback uiCallback;
    private final UpdateFieldCallback callback;
    private final CryptoProvider cryptoProvider;
    private final Object target;
    public ApiCallTask(boolean flag, char[] password, String siteId, FragmentTask.UiCallback uiCallback, UpdateFieldCallback updateFieldCallback, CryptoProvider cryptoProvider, Object target) {
        this.flag = flag;
        this.password = password;
        this.siteId = siteId;
        this.uiCallback = uiCallback;
        this.callback = updateFieldCallback;
        this.cryptoProvider = cryptoProvider;
        this.target = target;
    }

    /**
     * The char array is turned into a String before key derivation. A GeneralSecurityException is
     * not caught here; onSuccess catches it, notifies the loader and enqueues no call.
     */
    private FieldValueEntry createFieldValueEntry(CryptoProvider cryptoProvider, char[] password, String siteId) throws GeneralSecurityException {
        String deriveKey = cryptoProvider.deriveKey(String.valueOf(password));
        return new FieldValueEntry(deriveKey, siteId);
    }

    /**
     * Unlike onFailure, this also calls notifyLoader, so the UI is told that loading has ended.
     */
    private void dismissProgress() {
        ProgressIndicator.Factory.getInstance().hide();
        this.uiCallback.notifyLoader();
    }

    @Override
    public void onFailure() {
        ProgressIndicator.Factory.getInstance().hide();
    }

    @Override
    public void onNetworkUnavailable() {
        dismissProgress();
    }

    @Override
    public void onSuccess(String first, String second) throws ObfuscatedStringBase {
        try {
            // The superclass handling runs before any key derivation or call creation.
            super.onSuccess(first, second);
            try {
                FieldValueEntry createFieldValueEntry = createFieldValueEntry(this.cryptoProvider, this.password, this.siteId);
                Call call;
                try {
                    // The API class is resolved at runtime and its method is looked up by name
                    if (this.flag) {
                        long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                        Class<?> apiClass = (Class<?>) ReflectiveBootstrap.resolve((char) (1 - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1)), Color.argb(0, 0, 0, 0) + 305, 40 - (android.os.Process.getThreadPriority(0) + 20 >> 6));
                        // The method is looked up by name with a FieldValueEntry parameter, so a
                        // name or signature change in the resolved class only fails at runtime.
                        call = (Call) apiClass.getMethod("getBaseUrl", FieldValueEntry.class).invoke(this.target, createFieldValueEntry);
                    } else {
                        long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                        char c = (char) ((elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1) - 1);
                        int i = 305 - (ViewConfiguration.getFadingEdgeLength() >> 16);
                        long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                        Class<?> apiClass = (Class<?>) ReflectiveBootstrap.resolve(c, i, 41 - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1));
                        call = (Call) apiClass.getMethod("getMinervaBaseUrl", FieldValueEntry.class).invoke(this.target, createFieldValueEntry);
                    }
                } catch (Throwable th) {
                    // Method.invoke wraps an exception thrown by the invoked method in an
                    // InvocationTargetException. Rethrowing the cause lets a
                    // GeneralSecurityException from that method reach the handler below.
                    Throwable cause = th.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw th;
                }
                // The call runs asynchronously, and its response is delivered to the
                // UpdateFieldCallback.
                call.enqueue(this.callback);
            } catch (GeneralSecurityException e) {
                e.getMessage();
                this.uiCallback.notifyLoader();
            }
        } catch (Throwable th) {
            // Any other throwable, checked ones included, is rethrown unchanged without being
            // declared.
            throw sneakyThrow(th);
        }
    }

    @Override
    public void onError(Exception e) {
        dismissProgress();
    }

    /**
     * The unchecked generic cast lets a checked throwable pass without a throws clause. The method
     * never returns normally; the return type only lets callers write "throw sneakyThrow(t)".
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }

}
