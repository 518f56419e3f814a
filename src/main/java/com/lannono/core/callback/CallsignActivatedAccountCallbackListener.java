/*
 * Reacts to the outcome of callsign activation on behalf of one activity, which it holds only
 * weakly so a pending callback does not keep that activity alive. Each callback first reads the
 * activity back and does nothing if it is gone. Success redirects to the supplied intent and
 * closes the activity, cancel just closes it, and errors show a message, with the user-details
 * error also closing the activity.
 */
package com.lannono.core.callback;

import android.content.Intent;
import android.os.Bundle;

import app.lib.core.StringRes;
import app.callbacks.ActivationCallback;

import com.lannono.core.ui.activity.BaseActivity;
import com.lannono.core.util.Log;

import java.lang.ref.WeakReference;

public class CallsignActivatedAccountCallbackListener implements ActivationCallback {

    private static final String TAG = CallsignActivatedAccountCallbackListener.class.getName();

    private final WeakReference<BaseActivity> mBaseActivityRef;

    private final Intent mRedirectIntent;
    private final Bundle mExtras;

    public CallsignActivatedAccountCallbackListener(BaseActivity baseActivity,
                                                    Bundle extras,
                                                    Intent redirectIntent) {
        mRedirectIntent = redirectIntent;
        mExtras = extras;
        mBaseActivityRef = new WeakReference<>(baseActivity);
    }

    protected BaseActivity getActivity() {
        return mBaseActivityRef.get();
    }

    // region ActivationCallback interface implementation

    @Override
    public void onCallsignActivated(String name) {
        BaseActivity baseActivity = mBaseActivityRef.get();

        if (baseActivity == null) {
            return;
        }
        // A null extras bundle leaves the redirect intent as given; otherwise its entries are
        // copied onto that same intent object.
        if (mExtras != null) {
            mRedirectIntent.putExtras(mExtras);
        }
        // Starting the redirect before finishing takes this activity off the back stack, so Back
        // does not return to it.
        baseActivity.startActivity(mRedirectIntent);
        baseActivity.finish();
    }

    @Override
    public void onCancel() {
        BaseActivity baseActivity = mBaseActivityRef.get();

        if (baseActivity == null) {
            return;
        }
        baseActivity.finish();
    }

    @Override
    public void onError(final String message) {
        BaseActivity baseActivity = mBaseActivityRef.get();

        if (baseActivity == null) {
            return;
        }
        // Unlike onUserDetailsError, this shows the caller's text and leaves the activity open.
        baseActivity.showError(message);
    }

    @Override
    public void onUserDetailsError() {
        BaseActivity baseActivity = mBaseActivityRef.get();

        if (baseActivity == null) {
            return;
        }
        Log.e(TAG, "onUserDetailsError");
        // Shows the generic error string rather than any caller text, then closes the activity.
        baseActivity.showError(StringRes.default_error);
        baseActivity.finish();
    }

    // endregion
}
