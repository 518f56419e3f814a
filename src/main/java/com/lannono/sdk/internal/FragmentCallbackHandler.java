package com.lannono.sdk.internal;

import android.support.v4.app.Fragment;

import java.lang.ref.WeakReference;

/**
 * Fragment callback that triggers an {@link ApiRequest} base url load on a UI event.
 */
public class FragmentCallbackHandler extends FragmentTask.UiCallback {

    private final ApiRequest apiRequest;

    /**
     * @param ref     the reference {@link Fragment}
     * @param request the {@link ApiRequest} to load when the UI event fires
     * @param loader  passed on to the parent callback
     */
    public FragmentCallbackHandler(WeakReference<Fragment> ref, ApiRequest request, BaseLoader loader) {
        super(ref, loader);
        apiRequest = request;
    }

    @Override
    public void onResult(Fragment context, String message) {
        apiRequest.execute();
    }
}
