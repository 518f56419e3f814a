package com.lannono.sdk.internal;

/**
 * The hook check that runs after the root check (HookDetector; FlagToggler when device checks are off).
 */
public interface HookCheck {
    boolean isApplicationHooked();

    void start();

    void stop();
}
