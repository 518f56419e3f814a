/*
 * Base fragment that must be hosted by a BaseActivity. onAttach stores that host for the title
 * calls. The message helpers look the host up again through getActivity and do nothing when the
 * fragment is detached. On destroy the fragment hands itself to AppCore.watchForLeaks.
 */
package com.lannono.core.ui.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.lannono.core.AppCore;
import com.lannono.core.helper.Messenger;
import com.lannono.core.ui.activity.BaseActivity;

abstract public class BaseParentFragment extends Fragment {

    private static final String TAG = BaseParentFragment.class.getCanonicalName();

    private BaseActivity mParentActivity;

    /**
     * True only while an activity is present and the fragment is added. It guards the message
     * helpers so they skip showing rather than throw from getBaseActivity after detach.
     */
    private boolean isInActivity(){
        return getActivity() != null && isAdded();
    }

    public BaseActivity getBaseActivity(){
        if(getActivity() instanceof BaseActivity){
            return (BaseActivity)getActivity();
        }
        throw new IllegalStateException("Fragment not attached to BaseActivity or the Activity is null");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Failing at attach means the setTitle methods, which use the stored host without a null
        // check, never see a host of another type.
        if(context instanceof BaseActivity){
            mParentActivity = (BaseActivity)context;
        } else {
            throw new IllegalStateException("BaseParentFragment must be attached to BaseActivity to be able to correctly set title.");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        AppCore.watchForLeaks(this);
    }

    /**
     * Uses the host stored in onAttach, so calling any title method before attach dereferences a
     * null field.
     */
    public void setTitle(int titleRes) {
        mParentActivity.setTitle(titleRes);
    }

    public void setTitle(String title) {
        mParentActivity.setTitle(title);
    }

    public void setTitleImage(int titleImageId) {
        mParentActivity.setTitleImage(titleImageId);
    }

    public void showError(int resError){
        if(isInActivity())
            new Messenger(resError).inActivity(getBaseActivity()).asError().show();
    }

    public void showErrorDelayed(int resError){
        if(isInActivity())
            new Messenger(resError).inActivity(getBaseActivity()).withDelay().asError().show();
    }

    protected void showMessage(int messageId) {

        if(isInActivity())
            new Messenger(messageId).inActivity(getBaseActivity()).show();
    }

    protected void showError(String errorMsg){
        if(isInActivity())
            new Messenger(errorMsg).inActivity(getBaseActivity()).asError().show();
    }
}
