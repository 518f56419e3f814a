/*
 * A URL span that keeps URLSpan's link styling but drops the underline.
 */
package com.lannono.sdk.internal;

import android.text.TextPaint;
import android.text.style.URLSpan;

public final class NoUnderlineUrlSpan extends URLSpan {
    @Override
    public final void updateDrawState(TextPaint textPaint) {
        // The default styling is applied first so the line below overrides its underline.
        super.updateDrawState(textPaint);
        textPaint.setUnderlineText(false);
    }

    public NoUnderlineUrlSpan(String str) {
        super(str);
    }
}
