package com.lannono.sdk.internal;

import android.support.v4.app.Fragment;

import java.lang.ref.WeakReference;

/**
 * Runs a step of a key refresh for the PIN pad's fragment (SessionRequestFactory) once the SDK's session is at
 * hand, as PinChangeFragment does for a PIN change; a failure goes to the loader.
 */
public final class KeyRefreshTask extends FragmentTask {

    public KeyRefreshTask(Fragment fragment, Object keyHelper) {
        super(fragment, keyHelper);
    }

    public void whenReady(BaseLoader loader, Runnable step) {
        invoke(new ReadyCallback(fragmentRef, loader, step), "KeyRefreshDao", "Request to refresh the device keys");
    }

    static final class ReadyCallback extends FragmentTask.UiCallback {
        private final Runnable step;

        ReadyCallback(WeakReference<Fragment> fragment, BaseLoader loader, Runnable step) {
            super(fragment, loader);
            this.step = step;
        }

        @Override
        protected void onResult(Fragment fragment, String value) {
            step.run();
        }
    }
}
