package com.lannono.core.util;

import android.os.Looper;

/**
 * Thread assertions for debugging.
 */
public class DebugAssertions {
    /**
     * Id of whichever thread first loads this class. It is used only in unit-test mode.
     */
    private static final long mMainThreadId = Thread.currentThread().getId();
    private static boolean mUseUnitTestAssertions = false;

    public static void assertNonUiThread() {
        assertExpression(!isMainThread(), "Running on UI Thread");
    }

    public static void assertUiThread() {
        assertExpression(isMainThread(), "Running on Background instead of UI Thread");
    }

    private static boolean isMainThread() {
        boolean isMainThread;
        // Unit tests often lack a main looper, hence the thread-id comparison. Once enabled, this
        // mode is never switched off.
        if(mUseUnitTestAssertions) {
            isMainThread = Thread.currentThread().getId() == mMainThreadId;
        }
        else {
            isMainThread = Looper.myLooper() == Looper.getMainLooper();
        }
        return isMainThread;
    }

    // Assertions are a no-op in this build
    private static void assertExpression(boolean expression, String assertMessage) {
    }

    /**
     * Makes the main thread check compare against the thread that loaded this class instead of
     * the main looper, for use from unit tests.
     */
    public static void useUnitTestAssertions() {
        mUseUnitTestAssertions = true;
    }
}
