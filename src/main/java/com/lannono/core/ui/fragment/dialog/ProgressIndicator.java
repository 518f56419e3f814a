package com.lannono.core.ui.fragment.dialog;

import android.support.annotation.StringDef;

import com.lannono.sdk.internal.ProgressIndicatorManager;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Progress indicator shown per app flow tag. Observers subscribe to a tag and are told when to
 * add, update or remove the progress dialog through the {@link Observer} interface.
 */
public interface ProgressIndicator {
    String DEFAULT_TAG = "DEFAULT_PROGRESS_INDICATOR_TAG";
    long MESSAGE_UPDATE_DELAY = 10000;


    class Factory {
        private static final ProgressIndicator INSTANCE = new ProgressIndicatorManager();
        private static ProgressIndicator mTestInstance = null;

        public static ProgressIndicator getInstance() {
            return mTestInstance == null ? INSTANCE : mTestInstance;
        }

        public static void injectTestManager(ProgressIndicator testInstance) {
            mTestInstance = testInstance;
        }
    }

    /**
     * Shows the progress indicator.
     */
    void show();

    /**
     * Shows the progress indicator for the given app flow.
     *
     * @param appFlowTag The tag/flow name which is currently happening.
     */
    void show(@FlowTag String appFlowTag);

    /**
     * Shows the progress indicator for the given app flow with a message.
     *
     * @param appFlowTag The tag/flow name which is currently happening.
     * @param message    Message to be displayed.
     */
    void show(@FlowTag String appFlowTag, String message);

    /**
     * Hides the progress indicator.
     */
    void hide();

    /**
     * Hides the progress indicator for the given app flow.
     *
     * @param appFlowTag The tag/flow name which is currently happening.
     */
    void hide(@FlowTag String appFlowTag);

    /**
     * Subscribes an observer to progress updates of the given app flow.
     *
     * @param observer   The observer to register.
     * @param appFlowTag The tag/flow name which is currently happening.
     */
    boolean subscribe(Observer observer, @FlowTag String appFlowTag);

    /**
     * Unsubscribes an observer from progress updates of the given app flow.
     *
     * @param observer   The observer to unregister.
     * @param appFlowTag The tag/flow name which is currently happening.
     * @see #subscribe(Observer, String)
     */
    boolean unSubscribe(Observer observer, @FlowTag String appFlowTag);

    interface Observer {
        void onAddProgressDialog(String tag, String message);

        void onUpdateMessage(String tag, String message);

        void onRemoveProgressDialog(String tag);
    }

    /**
     * Used to group an app flow when displaying progress indicator.
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({FlowTag.TRANSACTION,
                       FlowTag.PIN,
                       FlowTag.SETTINGS,
                       FlowTag.REQUEST_SECURITY_CODE,
                       FlowTag.DEFAULT
    })
    @interface FlowTag {
        String TRANSACTION = "TRANSACTION";
        String PIN = "PIN";
        String SETTINGS = "SETTINGS";
        String REQUEST_SECURITY_CODE = "REQUEST_SECURITY_CODE";
        String DEFAULT = "DEFAULT";
    }

    /**
     * Sets the default message.
     *
     * @param defaultMessage The default message.
     */
    void setDefaultMessage(String defaultMessage);

    /**
     * Sets the delayed message.
     *
     * @param message The message to be displayed.
     */
    void setDelayMessage(String message);

    /**
     * Returns whether the progress indicator of the given app flow is showing.
     *
     * @param appFlowTag App tag flow to check.
     */
    boolean isShowing(@FlowTag String appFlowTag);

    /**
     * Returns the displayed message for the given app flow.
     *
     * @param appFlowTag The tag whose message is requested.
     */
    String getDisplayMessage(@FlowTag String appFlowTag);
}
