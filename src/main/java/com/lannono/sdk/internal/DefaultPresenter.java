/*
 * Builds a DeviceSecurityChecker from three checkers on one context: environment and hook
 * detectors, each given CreatorUtil's Rx schedulers, plus a keyguard checker.
 */
package com.lannono.sdk.internal;

import android.content.Context;

import com.lannono.core.util.CreatorUtil;

public class DefaultPresenter extends DeviceSecurityChecker {
  protected DefaultPresenter(Context context) {
    super(new EnvironmentChecker(context, CreatorUtil.getRxSchedulers()), new HookDetector(context, CreatorUtil.getRxSchedulers()), new KeyguardSecurityChecker(context));
  }
}
