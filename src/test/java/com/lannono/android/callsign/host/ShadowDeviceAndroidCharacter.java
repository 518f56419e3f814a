package com.lannono.android.callsign.host;

import android.text.AndroidCharacter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's part: AndroidCharacter.getMirror is native, and Robolectric answers 0 where a device answers the
 * character's bidi mirror (the character itself when it has none). The SDK computes lookup keys from it.
 */
@Implements(AndroidCharacter.class)
public class ShadowDeviceAndroidCharacter {

    private static final String MIRRORED = "()<>[]{}«»";

    @Implementation
    protected static char getMirror(char ch) {
        int index = MIRRORED.indexOf(ch);
        if (index < 0) {
            return ch;
        }
        return MIRRORED.charAt(index % 2 == 0 ? index + 1 : index - 1);
    }
}
