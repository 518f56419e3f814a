package com.lannono.sdk.internal;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lannono.core.ui.activity.BaseActivity;

public class IntentLauncherTask extends BaseTask {
    private static final String TAG = "com.lannono.sdk.internal.eY68yxiPt1dTDoX";
    private final CompletionListener completionListener;

    public interface CompletionListener {
        void onComplete();
    }

    @Override
    protected void onTaskCompleted() {
        CompletionListener completionListener = this.completionListener;
        if (completionListener != null) {
            completionListener.onComplete();
        } else {
            launch();
        }
    }

    IntentLauncherTask(Context context, FlowListener flowListener, Object obj, SecureRequestLauncher secureRequestLauncher, SecurityCodeCallback.SecurityCodeListener securityCodeListener, CompletionListener completionListener) {
        super(context, flowListener, secureRequestLauncher, securityCodeListener, obj);
        this.completionListener = completionListener;
    }

    public void launch() {
        if (this.context != null && !TextUtils.isEmpty(requestData)) {
            Intent intent = VerificationCodeActivity.createIntent(this.context, requestData);
            Context current = this.context;
            if (current instanceof BaseActivity) {
                BaseActivity activity = (BaseActivity) current;
                activity.hideProgressDialog();
                activity.startActivityForResult(intent, 51713);
            }
        }
    }
}
