/*
 * Text-styling helpers. linkify replaces each URL span with a NoUnderlineUrlSpan over the same
 * range, and boldMatch bolds the first occurrence of a query in a string, ignoring case.
 */
package com.lannono.sdk.internal;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;

import java.util.Locale;

public class LinkUtils {

    public static Spannable linkify(CharSequence characterSequence) {
        // Copying into a SpannableString keeps the input's spans and lets them be changed without
        // touching the original.
        Spannable spannable = new SpannableString(characterSequence);
        for (URLSpan urlSpan : spannable.getSpans(0, spannable.length(), URLSpan.class)) {
            int start = spannable.getSpanStart(urlSpan);
            int end = spannable.getSpanEnd(urlSpan);

            // The old span is removed before its replacement is set, so each range ends up with
            // one URL span, not two.
            spannable.removeSpan(urlSpan);

            spannable.setSpan(new NoUnderlineUrlSpan(urlSpan.getURL()), start, end, 0);
        }

        return spannable;
    }

    public static SpannableStringBuilder boldMatch(String text, String pattern) {
        SpannableStringBuilder spannablePatternMatch = new SpannableStringBuilder();
        String extMatcher = text;

        // An empty or whitespace-only pattern returns the text with no styling.
        if (pattern.length() <= 0 || pattern.trim().equals("")) {
            return spannablePatternMatch.append(extMatcher);
        }

        // Both strings are lowercased with Locale.US, which makes matching case-blind; despite the
        // names, the values are lowercase.
        String upperCaseSentence = extMatcher.toLowerCase(Locale.US);
        String upperCaseQuery = pattern.toLowerCase(Locale.US);

        // Example: text "Open Settings" and pattern "set" give startIndex 5 and endIndex 8, so
        // "Set" is bolded. With no match startIndex is -1, and the text is returned plain.
        int startIndex = upperCaseSentence.indexOf(upperCaseQuery);
        int endIndex = startIndex + upperCaseQuery.length();

        if (startIndex >= 0 && endIndex >= 0) {
            if (startIndex >= 0 && endIndex >= 0) {
                spannablePatternMatch.append(text);
                spannablePatternMatch.setSpan(new StyleSpan(Typeface.BOLD), startIndex, endIndex, 0);
            }

            return spannablePatternMatch;
        }

        spannablePatternMatch.append(text);
        return spannablePatternMatch;
    }

}
