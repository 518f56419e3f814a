package com.lannono.sdk.internal;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import app.ids.IdRes;
import app.ids.LayoutRes;
import app.ids.StringRes2;

/**
 * This class contains logic for PIN indicator behvior.
 * Specific implementation is abstracted into subclasses.
 */
public abstract class PinIndicator {
    /**
     * Host activity.
     */
    final Activity activity;

    /**
     * Decorated container holding PIN indicator views.
     */
    LinearLayout container;

    /**
     * Number of characters entered by the user.
     */
    private int entered = 0;

    /**
     * Total number of characters.
     */
    private int total;

    /**
     * Creates indicator view for given {@code activity}.
     *
     * @param activity Host activity.
     */
    PinIndicator(Activity activity) {
        // Root layout container
        container = (LinearLayout) activity.findViewById(IdRes.pin_indicator);
        // The activity's layout must already contain a LinearLayout with the pin_indicator id.
        this.activity = activity;
    }

    /**
     * Passes the given character to the view at the current position.
     */
    private void showLastCharacter(char c) {
        // Passes the updated count, not a zero-based index: the third character arrives as
        // showCharacter(3, c).
        showCharacter(entered, c);
    }

    /**
     * Creates new PIN indicator for given {@code activity}.
     */
    public static PinIndicator create(final Activity activity, boolean showObfuscated) {
        if (showObfuscated) {
            return new PinDisplay(activity);
        } else {
            return new CheckBoxIndicator(activity);
        }
    }

    /**
     * Resets the state of this indicator.
     */
    public final void reset() {
        // A count of 0 with the NUL character lets subclasses clear whatever they show.
        entered = 0;
        updateContentDescription();
        showLastCharacter('\0');
    }

    /**
     * Indicates input of another character.
     *
     * @param c Entered character.
     * @return Number of characters entered by the user, or the total when no more fit.
     */
    public final int addCharacter(char c) {
        // Input beyond total is ignored and total is returned. Before setTotal, total is 0, so
        // every add returns 0.
        if (entered < total) {
            entered++;
            checkState();
            updateContentDescription();
            showLastCharacter(c);
            return entered;
        }

        return total;
    }

    /**
     * Updates the indicator for given {@code total} of characters.
     *
     * @param total Total number of characters.
     */
    public final void setTotal(int total) {
        // All views are rebuilt from scratch; the entered count is not reset here.
        this.total = total;
        container.removeAllViews();
        onTotalChanged(total);
        LayoutInflater inflater = LayoutInflater.from(container.getContext());
        // number of separators added so far
        int index = 0;
        for (int i = 0; i < total; i++) {
            addCharacterView(inflater, i, index);
            if (hasSeparatorAfter(total, i)) {
                index += 1;
                inflater.inflate(LayoutRes.pin_separator, container);
            }
        }
        updateContentDescription();
    }

    /**
     * Asserts state of the indicator (no. of user's input)
     */
    private void checkState() {
        // Keeps 0 <= entered <= total.
        if (entered < 0 || entered > total) {
            throw new IllegalArgumentException(
                    new StringBuilder()
                    .append("Invalid number of pressed PIN digits: ")
                    .append(entered)
                    .toString()
            );
        }
    }

    /**
     * Determines if there should be a line after the current character is drawn (if it is divisible by 3)
     */
    private static boolean hasSeparatorAfter(int total, int position) {
        // Separators appear only for totals above 5, after every third character but never after
        // the last. Total 6 gets one after position 2, total 9 gets them after 2 and 5, and total
        // 4 gets none.
        if (total > 5) {
            return (position + 1) % 3 == 0 && (position + 1) < total;
        } else {
            return false;
        }
    }

    /**
     * Updates the content description with the entered and total counts.
     */
    private void updateContentDescription() {
        // The format arguments are entered and then total, for example 2 and 6 for two of six
        // characters.
        container.setContentDescription(
                activity.getString(StringRes2.pin_indicator_description, entered, total)
        );
    }

    /**
     * Shows the given character for the current number of entered characters.
     *
     * @param count Number of entered characters.
     * @param c     Entered character.
     */
    abstract void showCharacter(int count, char c);

    /**
     * Gets currently entered PIN code.
     */
    public abstract String getPin();

    /**
     * Notifies the view that the user has just removed a character.
     *
     * @param index Number of characters left.
     */
    abstract void onCharacterDeleted(int index);

    /**
     * Updates PIN indicator size for given {@code total} of characters.
     *
     * @param total Total number of characters.
     */
    abstract void onTotalChanged(int total);

    /**
     * Creates and adds view to the linear layout, used in {@link #setTotal(int)} only
     *
     * @param inflater
     * @param dataIndex      Index of the character.
     * @param separatorCount Number of separators added before this view.
     */
    abstract void addCharacterView(LayoutInflater inflater, int dataIndex, int separatorCount);

    /**
     * Removes the last entered character.
     */
    public final void deleteCharacter() {
        // Deleting with nothing entered does nothing. The new count also equals the zero-based
        // position just removed, so going from 3 entered the subclass receives 2.
        if (entered > 0) {
            entered--;
            checkState();
            updateContentDescription();
            onCharacterDeleted(entered);
        }
    }
}
