/*
 * Base for work tied to a Fragment, holding it only weakly so a pending task does not keep a
 * finished fragment alive, while the callback goes to the ReflectiveProxy parent. UiCallback sends
 * each listener event to its DefaultSdkListener parent first, then either passes a success result
 * to onResult or, on network loss, failure or error, has the loader report an error on the UI
 * thread. Each path rechecks that the fragment still exists and is added before touching it.
 */
package com.lannono.sdk.internal;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.lannono.core.helper.NetworkHelper;

import java.lang.ref.WeakReference;

public abstract class FragmentTask extends ReflectiveProxy
{
    final WeakReference<Fragment> fragmentRef;
    
    protected FragmentTask(final Fragment fragment, final Object callback) {
        super(callback);
        this.fragmentRef = new WeakReference<Fragment>(fragment);
    }
    
    /**
     * Takes the existing weak reference instead of making a new one, so it tracks the same
     * fragment as the task.
     */
    public abstract static class UiCallback extends DefaultSdkListener
    {
        final WeakReference<Fragment> fragmentRef;
        protected final BaseLoader loader;
        
        public UiCallback(final WeakReference<Fragment> fragmentRef, final BaseLoader loader) {
            this.fragmentRef = fragmentRef;
            this.loader = loader;
        }
        
        @Override
        public void onNetworkUnavailable() {
            super.onNetworkUnavailable();
            this.notifyLoader();
        }
        
        @Override
        public void onFailure() {
            super.onFailure();
            this.notifyLoader();
        }
        
        @Override
        public void onSuccess(final String username, final String password) throws ObfuscatedStringBase {
            super.onSuccess(username, password);
            final Fragment fragment = this.fragmentRef.get();
            if (fragment != null && fragment.isAdded()) {
                // Only the password argument reaches onResult; the username goes to the parent
                // alone.
                this.onResult(fragment, password);
            }
        }
        
        @Override
        public void onError(final Exception e) {
            super.onError(e);
            this.notifyLoader();
        }
        
        /**
         * Runs only while the fragment is added, receiving it and the second success value.
         */
        protected abstract void onResult(final Fragment p0, final String p1);
        
        // Shows the loader's error state on the UI thread, depending on connectivity
        void notifyLoader() {
            final Fragment fragment = this.fragmentRef.get();
            // getActivity is null once detached, so it is checked before posting the runnable.
            if (fragment != null && fragment.isAdded() && fragment.getActivity() != null) {
                fragment.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Fetched again inside the runnable, because the fragment may detach
                        // between posting and running.
                        final FragmentActivity activity = fragment.getActivity();
                        if (activity != null) {
                            // Online, the loader's logError is called; offline, logHostError
                            // instead.
                            if (NetworkHelper.isOnline(activity)) {
                                FragmentTask.UiCallback.this.loader.logError();
                            }
                            else {
                                FragmentTask.UiCallback.this.loader.logHostError();
                            }
                        }
                    }
                });
            }
        }
    }
}
