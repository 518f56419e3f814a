/*
 * Coordinates a security-code session in two steps. start records the code and completion
 * listener, shows a progress indicator under "REQUEST_SECURITY_CODE", and registers a ResultRouter
 * that combines a DomainDispatcher built from extra with a CallbackWrapper built from the flow
 * listener and this controller. When onAction is invoked through ActionCallback, it builds a task
 * with createTask and executes it with the stored code. onAction therefore relies on start having
 * run first; otherwise the code and listener are still null.
 */
package com.lannono.sdk.internal;

import android.content.Context;
import android.text.TextUtils;

import com.lannono.core.ui.fragment.dialog.ProgressIndicator;

public class SessionController implements ActionCallback{

    private static final String TAG = "com.lannono.sdk.internal.QthhQycpIScjIXW";
    private final Context context;
    private BaseTask currentTask;
    private ResultCallback resultCallback;
    private BaseTask.FlowListener flowListener;
    private IntentLauncherTask.CompletionListener completionListener;
    private String securityCode;
    private final RetryableRequest retryableRequest;
    private final SecureRequestLauncher secureRequestLauncher;
    private final CallsignSender store;
    private final Object extra;
    private final String appId;
    private final SecurityCodeCallback.SecurityCodeListener securityCodeListener;

    /**
     * The request launcher is built here, once, from the context, and is reused by every
     * IntentLauncherTask this controller creates.
     */
    public SessionController(Context context, BaseTask.FlowListener flowListener, CallsignSender store, Object extra,
                             String appId, RetryableRequest retryableRequest,
                             SecurityCodeCallback.SecurityCodeListener securityCodeListener) {
        this.context = context;
        this.flowListener = flowListener;
        this.store = store;
        this.extra = extra;
        this.securityCodeListener = securityCodeListener;
        this.retryableRequest = retryableRequest;
        this.secureRequestLauncher = createLauncher();
        this.appId = appId;
    }

    private void registerResultCallback() {
        // Registers only when start has already built a callback; before that there is nothing to
        // register.
        if (resultCallback != null) store.register(resultCallback);
    }

    private SecureRequestLauncher createLauncher() {
        ApiClientFactory factory = new ApiClientFactory();
        return factory.createLauncher(context);
    }

    public void setFlowListener(BaseTask.FlowListener flowListener) {
        this.flowListener = flowListener;
    }

    public BaseTask getBaseTask(){
        return currentTask;
    }

    public void start(String securityCode) {
        // Same as start with a null completion listener, which is passed on to any
        // IntentLauncherTask created later.
        start(securityCode, null);
    }

    @Override
    public void onAction() {
        // Each action replaces currentTask, so getBaseTask returns the most recent task and not
        // the first one.
        currentTask = createTask(completionListener);
        currentTask.execute(securityCode);
    }

    public void begin(String securityCode, IntentLauncherTask.CompletionListener completionListener) {
        // Alias for the two-argument start; it behaves exactly the same.
        start(securityCode, completionListener);
    }

    public void start(String securityCode, IntentLauncherTask.CompletionListener completionListener) {
        this.securityCode = securityCode;
        this.completionListener = completionListener;
        // The code and listener above are already stored when this throws, so a later successful
        // start overwrites them.
        if (flowListener == null) {
            throw new IllegalStateException("ReactivateAppCallback not set");
        }

        ProgressIndicator.Factory.getInstance()
                .show("REQUEST_SECURITY_CODE");
        // Passes this controller to the wrapper alongside the flow listener, so results reach
        // both.
        final CallbackWrapper callbackWrapper = new CallbackWrapper(flowListener, this);
        // A new router is built and registered on every start call.
        resultCallback = new ResultRouter(new DomainDispatcher(extra), callbackWrapper, this);
        registerResultCallback();
    }

    BaseTask createTask(IntentLauncherTask.CompletionListener completionListener) {
        // Checked again here because setFlowListener can clear the listener after start has run.
        if (flowListener == null) {
            throw new IllegalStateException("ReactivateAppCallback not set");
        }

        // With an app id the retryable request is reused instead of launching a new task
        if (!TextUtils.isEmpty(appId)) {
            return retryableRequest;
        } else {
            return new IntentLauncherTask(context, flowListener, extra, secureRequestLauncher,
                    securityCodeListener, completionListener);
        }
    }


    /**
     * Fetches the domains through the key helper (the domain storage was empty); the wrapped callback then
     * runs the task.
     */
    static final class DomainDispatcher extends ReflectiveProxy implements Dispatcher {

        DomainDispatcher(Object keyHelper) {
            super(keyHelper);
        }

        @Override
        public void dispatch(CallbackWrapper wrapper) {
            // Passes the wrapper along with the class's simple name "SessionController" and the
            // same key the progress indicator was shown with.
            invoke(wrapper, SessionController.class.getSimpleName(), "REQUEST_SECURITY_CODE");
        }
    }
}
