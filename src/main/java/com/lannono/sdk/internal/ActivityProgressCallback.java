package com.lannono.sdk.internal;

import com.lannono.core.ui.activity.BaseActivity;

/**
 * Follows a task for an activity: hides its progress dialog when the task ends, ends the activity with OK when
 * the task succeeded, and reports a failure through the error handler.
 */
public class ActivityProgressCallback implements BaseTask.FlowListener {

    private final BaseActivity activity;
    private final ErrorHandler errorHandler;

    public ActivityProgressCallback(BaseActivity activity, ErrorHandler errorHandler) {
        this.activity = activity;
        this.errorHandler = errorHandler;
    }

    @Override
    public void onSuccess() {
        activity.hideProgressDialog();
        activity.setResult(android.app.Activity.RESULT_OK);
        activity.finish();
    }

    @Override
    public void onFailure(int errorCode) {
        activity.hideProgressDialog();
        errorHandler.handleErrorCode(errorCode, (String) null);
    }

    @Override
    public void onCancel() {
        activity.hideProgressDialog();
    }
}
