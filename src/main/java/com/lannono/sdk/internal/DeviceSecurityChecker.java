package com.lannono.sdk.internal;

import android.content.Context;

import com.lannono.core.util.integrity.RootCheck;

/**
 * Device security checker utility
 */
public class DeviceSecurityChecker {

    private final RootCheck rootCheck;
    private final HookCheck nextStep;
    private final Checkable checkable;

    protected DeviceSecurityChecker(final RootCheck rootCheck, final HookCheck nextStep, final Checkable checkable) {
        this.rootCheck = rootCheck;
        this.nextStep = nextStep;
        this.checkable = checkable;
    }

    /**
     * @return next step
     */
    public HookCheck getNextStep() {
        return nextStep;
    }

    /**
     * cancel root detection and proceed to the next step
     */
    public void cancelAndProceed() {
        rootCheck.cancel();
        nextStep.start();
    }

    public RootCheck getRootCheck() {
        return rootCheck;
    }

    public Checkable getCheckable() {
        return checkable;
    }

    /**
     * Factory method for creating instance of DeviceSecurityChecker
     * @param context Android environment context
     * @param checkDevice whether device security checks are enabled
     * @return checker for the given setting
     */
    public static DeviceSecurityChecker create(final Context context, boolean checkDevice) {
        if (checkDevice) {
            return new DefaultPresenter(context);
        }
        return new DefaultSdkModule();
    }
}
