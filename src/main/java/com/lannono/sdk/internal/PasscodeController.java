/*
 * Keeps a positive passcode, shows it grouped in the RecoveryCodeView, and preserves it across
 * recreation through a Bundle; a non-positive value produces a generic error through the listener
 * instead. It also forwards screen-capture blocking to the guard and PIN-verify requests to the
 * listener.
 */
package com.lannono.sdk.internal;

import android.os.Bundle;

import com.lannono.app.R;

import java.util.Locale;

public class PasscodeController {

  /**
   * -1 means no passcode yet; only positive values are stored, saved or shown.
   */
  private int passcode = -1;

  private final RecoveryCodeView view;
  private final PasscodeListener listener;
  private final ScreenCaptureGuard guard;

  public PasscodeController(RecoveryCodeView view, PasscodeListener listener, ScreenCaptureGuard guard) {
    this.view = view;
    this.listener = listener;
    this.guard = guard;
  }

  public final void restoreState(Bundle savedState) {
    if (savedState != null) {
      // getInt returns 0 for a missing key, which the check below treats as no passcode.
      passcode = savedState.getInt("SavedPasscodeKey");
    }

    if (passcode > 0) {
      submitPasscode(passcode);
    }
  }

  public final void saveState(Bundle outstate) {
    if (passcode > 0) {
      outstate.putInt("SavedPasscodeKey", passcode);
    }
  }

  private static String formatPasscode(int passcode) {
    // Splits into thousands and remainder: 123456 gives "123 456", 7 gives "000 007", and 1234567
    // gives "1234 567".
    return String.format(Locale.getDefault(), "%03d %03d", passcode / 1000, passcode % 1000);
  }

  public final void submitPasscode(int passcode) {
    if (passcode > 0) {
      this.passcode = passcode;

      String formatedPassword = formatPasscode(passcode);

      view.showCode(formatedPassword);
    }
    else {
      listener.showError(R.string.cs_error_something_went_wrong);
    }
  }

  public final void startGuard() {
    guard.blockScreenCapture();
  }

  public final void stopGuard() {
    guard.allowScreenCapture();
  }

  public final void requestPinVerify() {
    listener.verifyPin();
  }

  public interface PasscodeListener {
    void showError(int errorResId);

    void verifyPin();
  }
}
