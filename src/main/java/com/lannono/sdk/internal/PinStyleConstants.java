package com.lannono.sdk.internal;

public final class PinStyleConstants {
    public static int dotSize = 0;
    public static int spacing = 0;
    public static int textSize = 0;
    public static char dotChar = '\u0000';
    public static int cornerRadius = 0;
    public static int borderWidth = 0;
    public static char maskChar = '\u0000';
    public static final Object LOCK = new Object();
}
