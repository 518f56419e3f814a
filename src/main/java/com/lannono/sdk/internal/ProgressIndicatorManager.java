package com.lannono.sdk.internal;

import android.os.Handler;
import android.os.Looper;

import com.lannono.core.ui.fragment.dialog.ProgressIndicator;
import com.lannono.core.util.DebugAssertions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The internal implementation of a progress indicator manager.
 * <p>
 *     Keeps track of the progress indicators shown per tag and notifies the observers subscribed to a tag.
 * </p>
 */
public final class ProgressIndicatorManager implements ProgressIndicator {

    /**
     * Tags showing to check duplicates
     */
    private final Set<String> showingTags = new HashSet<>();

    /**
     * Observers bind to specific tag
     */
    private final Map<String, List<Observer>> observers = new HashMap<>();

    /**
     * Messages map including the required and the default messages used whilst the progress indicator is in action.
     */
    private final Map<String, String> messages = new HashMap<>();

    /**
     * Handler is responsible for controlling the changes of the progress indicator state. e.g notifying the change in
     * the progress message.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * The default message used for UI.
     */
    private String defaultMessage;
    /**
     * The delayed message used for UI.
     */
    private String delayMessage;


    @Override
    public void setDefaultMessage(String message) {

        defaultMessage = message;
    }

    @Override
    public void setDelayMessage(String message) {

        delayMessage = message;
    }

    @Override
    public String getDisplayMessage(String tag) {

        // All state here is unsynchronized maps and sets, so every method is meant for the UI
        // thread.
        DebugAssertions.assertUiThread();

        // Returns null once the tag is hidden or was never shown.
        return messages.get(tag);
    }

    @Override
    public void show() {

        // show() uses this fixed tag, so the same literal must be used to hide or query it.
        showInternal("DEFAULT_PROGRESS_INDICATOR_TAG", defaultMessage);
    }

    @Override
    public void show(String tag) {

        showInternal(tag, defaultMessage);
    }

    @Override
    public void show(String tag, String message) {

        showInternal(tag, message);
    }

    @Override
    public void hide() {

        // Iterates over a copy because hide(tag) removes from showingTags, and iterating the set
        // directly would throw ConcurrentModificationException.
        for (String tag : new ArrayList<>(showingTags)) {

            hide(tag);
        }
    }

    @Override
    public void hide(String tag) {

        DebugAssertions.assertUiThread();

        // Hiding a tag that isn't showing does nothing, so observers get at most one remove per
        // show.
        if (!showingTags.contains(tag)) {

            return;
        }

        // The tag is removed before observers run, so isShowing(tag) is already false inside their
        // callbacks.
        showingTags.remove(tag);

        if (observers.containsKey(tag)) {

            for (Observer o : observers.get(tag)) {

                o.onRemoveProgressDialog(tag);
            }
        }

        if (messages.containsKey(tag)) {

            messages.remove(tag);
        }
    }

    @Override
    public boolean isShowing(String tag) {

        DebugAssertions.assertUiThread();

        return showingTags.contains(tag);
    }

    @Override
    public boolean subscribe(Observer observer, String tag) {

        DebugAssertions.assertUiThread();

        // Observers may subscribe before the tag is ever shown. Emptied lists stay in the map.
        if (!observers.containsKey(tag)) {

            observers.put(tag, new ArrayList<>());
        }

        List<Observer> tagObservers = observers.get(tag);

        // A repeated subscription returns false, so one observer is never notified twice for a
        // tag.
        if (!tagObservers.contains(observer)) {

            tagObservers.add(observer);

            return true;
        }

        return false;
    }

    @Override
    public boolean unSubscribe(Observer observer, String tag) {

        DebugAssertions.assertUiThread();

        List<Observer> subscribers = observers.get(tag);

        if (subscribers != null) {

            if (subscribers.contains(observer)) {

                subscribers.remove(observer);

                return true;
            }
        }

        return false;
    }

    private void showInternal(String tag, String message) {

        DebugAssertions.assertUiThread();

        if (!showingTags.contains(tag)) {

            // For a tag not yet showing, MessageUpdateTask runs 10 s later on the main looper and
            // switches the message to delayMessage if the tag is still showing.
            handler.postDelayed(new MessageUpdateTask(tag), 10000L);
        }

        // Showing an already visible tag is ignored; its message is not replaced.
        if (showingTags.contains(tag)) {

            return;
        }

        showingTags.add(tag);

        messages.put(tag, message);

        if (observers.containsKey(tag)) {

            for (Observer o : observers.get(tag)) {

                o.onAddProgressDialog(tag, message);
            }
        }
    }

    /**
     * Message update task, responsible for notifying when the progress message should be updated. When a tag is
     * still showing after the delay, its message is replaced by the delayed message and the observers are notified.
     */
    final class MessageUpdateTask implements Runnable {

        private final String tag;

        private ProgressIndicatorManager manager = ProgressIndicatorManager.this;

        /**
         * Default constructor for the message update task. The message tag is associated.
         *
         * @param tag the progress indicator tag.
         */
        MessageUpdateTask(String tag) {
            this.tag = tag;
        }

        @Override
        public void run() {

            if (manager.showingTags.contains(tag)) {

                manager.messages.put(tag, manager.delayMessage);
            }

            if ((manager.observers.get(tag) != null)) {

                for (Observer o : manager.observers.get(tag)) {

                    o.onUpdateMessage(tag, manager.delayMessage);
                }
            }
        }
    }
}
