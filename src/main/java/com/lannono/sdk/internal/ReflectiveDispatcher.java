package com.lannono.sdk.internal;

import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

public class ReflectiveDispatcher implements RequestLauncher {
    private final Object lock;
    private StateRefresher stateRefresher;
    private final TransactionPreferences preferences;
    private final TaskRunner presenter;

    public ReflectiveDispatcher(TransactionPreferences preferences, Object lock, StateRefresher stateRefresher, TaskRunner presenter) {
        this.preferences = preferences;
        this.lock = lock;
        this.stateRefresher = stateRefresher;
        this.presenter = presenter;
    }

    // Invokes the resolved method reflectively and rethrows the underlying cause on failure.
    public void invokeAndCheck() {
        try {
            Object target = lock;
            try {
                ((Class<?>) ReflectiveBootstrap.resolve((char) ((ViewConfiguration.getScrollDefaultDelay() >> 16) + 42332),
                        (ViewConfiguration.getMaximumFlingVelocity() >> 16) + 74,
                        (ViewConfiguration.getKeyRepeatTimeout() >> 16) + 32))
                        .getMethod("getSharedPreferences", (Class<?>[]) null)
                        .invoke(target, (Object[]) null);
            } catch (Throwable throwable) {
                Throwable cause = throwable.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw throwable;
            }
            presenter.clearView();
        } catch (Throwable error) {
            throw rethrow(error);
        }
    }

    public void invokeWithCallback(final BaseTask.FlowListener callbackWrapper, final String transactionDetails, final ActionCallback launcher) {
        try {
            CallbackWrapper wrappedCallback = new CallbackWrapper(callbackWrapper, launcher);
            Object target = lock;
            try {
                Object[] args = new Object[3];
                args[2] = launcher;
                args[1] = transactionDetails;
                args[0] = wrappedCallback;
                float minVolume = AudioTrack.getMinVolume();
                ((Class<?>) ReflectiveBootstrap.resolve((char) ((minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1) + 42332),
                        ExpandableListView.getPackedPositionType(0L) + 74,
                        TextUtils.lastIndexOf("", '0', 0, 0) + 33))
                        .getMethod("getSharedPreferences", DomainCallback.class, String.class, ActionCallback.class)
                        .invoke(target, args);
                return;
            } catch (Throwable throwable) {
                Throwable cause = throwable.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw throwable;
            }
        } catch (Throwable error) {
            throw rethrow(error);
        }
    }

    public boolean isRefreshed() {
        return stateRefresher.isRefreshed();
    }

    public boolean isReady() {
        return preferences.isTutorialPending();
    }

    public String readValue() {
        return preferences.getTransactionId();
    }

    public void clearPreferences() {
        preferences.clear();
    }

    public void clearPreference(String key) {
        preferences.remove(key);
    }

    @Override
    public void cancel() {
        presenter.clearView();
    }

    @Override
    public void startTransaction(TaskRunner.TransactionView view, Transaction transaction, byte[] trustStoreBytes, String password, String transactionId, char[] privateKey) {
        TaskRunner.TransactionData request = new TaskRunner.TransactionData(transaction, trustStoreBytes, password, transactionId, privateKey);
        presenter.bindApproval(request, view);
    }

    public void refresh() {
        try {
            Object target = lock;
            try {
                char key = (char) (42332 - ExpandableListView.getPackedPositionGroup(0L));
                long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
                long uptimeMillis = SystemClock.uptimeMillis();
                ((Class<?>) ReflectiveBootstrap.resolve(key,
                        75 - (elapsedRealtimeNanos < 0L ? -1 : elapsedRealtimeNanos == 0L ? 0 : 1),
                        33 - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1)))
                        .getMethod("getSharedPreferences", (Class<?>[]) null)
                        .invoke(target, (Object[]) null);
            } catch (Throwable throwable) {
                Throwable cause = throwable.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw throwable;
            }
            stateRefresher.refresh();
        } catch (Throwable error) {
            throw rethrow(error);
        }
    }

    public void sendRemote(RequestInfo request, String transactionDetails, ActionCallback launcher) {
        stateRefresher.sendRemote(request, launcher, transactionDetails);
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
