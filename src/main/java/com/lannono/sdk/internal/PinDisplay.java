/*
 * Shows PIN entry as one TextView per digit, inflated into the container that PinIndicator
 * provides. onTotalChanged must size the array before addCharacterView fills it. A typed digit
 * shows its character in the filled colour, a deleted one returns to the placeholder in the empty
 * colour, and getPin joins the texts that are not the placeholder.
 */
package com.lannono.sdk.internal;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.widget.TextView;

import app.ids.ColorRes;
import app.ids.LayoutRes;

final class PinDisplay extends PinIndicator {
    private TextView[] pinViews;

    PinDisplay(Activity activity) {
        super(activity);
    }

    /**
     * i2 is a 1-based position, so it maps to index i2 - 1; for example, i2 = 3 writes the third
     * view at index 2. A zero or negative i2 instead clears every view.
     */
    @Override
    public final void showCharacter(int i2, char c2) {
        if (i2 > 0) {
            i2--;

            this.pinViews[i2].setText(String.valueOf(c2));
            this.pinViews[i2].setTextColor(ContextCompat.getColor(this.activity, ColorRes.pinDigitFilled));

            return;
        }

        onCharacterDeleted(0);
    }

    @Override
    final void onTotalChanged(int i2) {
        // Replaces the array with empty slots, so every index must be filled again by
        // addCharacterView before the other methods touch the views.
        this.pinViews = new TextView[i2];
    }

    // Resets every digit from the last one down to the given position
    @Override
    public final void onCharacterDeleted(int i2) {
        for (int index = this.pinViews.length - 1; index >= i2; index--) {
            this.pinViews[index].setText("＿");

            this.pinViews[index].setTextColor(ContextCompat.getColor(this.activity, ColorRes.pinDigitEmpty));
        }
    }

    @Override
    final void addCharacterView(LayoutInflater layoutInflater, int i2, int i3) {
        // inflate with a root attaches the new view to container; i3 is the child index of the
        // first digit view, so digit i2 sits at child i3 + i2.
        layoutInflater.inflate(LayoutRes.pinDigit, this.container);

        this.pinViews[i2] = (TextView) this.container.getChildAt(i3 + i2);

        this.pinViews[i2].setText("＿");
    }

    // Collects the entered digits, skipping empty placeholders
    @Override
    public final String getPin() {
        final StringBuilder stringBuilder = new StringBuilder();
        final TextView[] pinViews = this.pinViews;
        final int length = pinViews.length;

        int i2 = 0;
        while (true) {
            if (i2 >= length) {
                return stringBuilder.toString();
            }

            final String charSequence = pinViews[i2].getText().toString();

            // Empty slots are dropped, so a partly filled PIN yields only its typed digits; for
            // example, 1, 2 and two placeholders give "12".
            if (!"＿".equals(charSequence)) {
                stringBuilder.append(charSequence);
            }

            ++i2;
        }
    }
}
