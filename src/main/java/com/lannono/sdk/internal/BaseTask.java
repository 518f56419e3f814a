package com.lannono.sdk.internal;

import android.content.Context;

/**
 * A step of the security-code flow: it sends the app-init request for the code it is given and,
 * once the request and the domain refresh that follows it succeed, completes the task.
 */
public abstract class BaseTask implements DomainFetchCallback.Listener {

    /**
     * Follows the outcome of a task.
     */
    public interface FlowListener {
        void onSuccess();

        void onFailure(int errorCode);

        void onCancel();
    }

    protected final Context context;
    protected FlowListener flowListener;
    protected final Object session;
    protected String requestData;
    private final SecureRequestLauncher launcher;
    private final SecurityCodeCallback.SecurityCodeListener codeListener;

    BaseTask(Context context, FlowListener flowListener, SecureRequestLauncher launcher,
             SecurityCodeCallback.SecurityCodeListener codeListener, Object session) {
        this.context = context;
        this.flowListener = flowListener;
        this.launcher = launcher;
        this.codeListener = codeListener;
        this.session = session;
    }

    public void execute(String requestData) {
        this.requestData = requestData;
        execute();
    }

    public void execute() {
        launcher.launch(new SecurityCodeCallback(this, session, codeListener), requestData);
    }

    /**
     * Called once the task succeeded.
     */
    protected void onTaskCompleted() {
    }

    @Override
    public void onSuccess() {
        if (flowListener != null) {
            flowListener.onSuccess();
        }
        onTaskCompleted();
    }

    @Override
    public void onError(String message) {
        if (flowListener != null) {
            flowListener.onFailure(0);
        }
        codeListener.onError(message);
    }
}
