package com.lannono.sdk.internal;

import android.content.Context;

import app.ids.StringRes2;

import com.lannono.core.AppCore;

import java.util.Arrays;

public final class ReactivationPinPresenter extends BaseCallbackPresenter implements KeyDerivationSession.ResultCallback,
    CipherTask.CryptoCallback, KeyStorePinPresenter.PinValidationCallback {

  /**
   * Holds the first PIN entry. Null means no first entry is stored yet, so onPinChanged treats the
   * next PIN as a first entry, not as a confirmation.
   */
  private char[] pin;

  private final ReactivationPinView view;

  private final SdkSession session;

  public ReactivationPinPresenter(ResetPinActivity activity, SdkSession session) {
    super(activity);
    this.view = activity;
    this.session = session;
  }

  /** The security code's request started: the pad waits on it. */
  @Override
  public final void onStart() {
    view.showProgressDialog();
  }

  /**
   * Hands the confirmed PIN to the current fragment's presenter. Nothing happens if no fragment is
   * attached or its presenter is not a KeyDerivationSession.
   */
  private void deriveKey(char[] pin) {
    AbstractSdkFragment fragment = view.getCurrentFragment();
    if (fragment == null || !fragment.isAdded()) {
      return;
    }

    SecurePinPresenter presenter = fragment.getPresenter();
    if (presenter instanceof KeyDerivationSession) {
      KeyDerivationSession session = (KeyDerivationSession) presenter;
      session.submitPin(pin);
    }
  }

  /** Asks for the security code first. */
  @Override
  public final void start() {
    view.showPinEntry();
  }

  /** A new PIN from a KeyDerivationSession pad: the first entry, then its confirmation. */
  @Override
  public final void onPinChanged(char[] newPin) {
    if (pin == null) {
      onPinEntered(newPin);
    } else {
      onPinConfirmed(newPin);
    }
  }

  @Override
  public final void onPinEntered(char[] pin) {
    this.pin = pin;
    view.showCodeSent();
  }

  @Override
  public final void onSuccess() {
    session.clearRegistration();
    if (AppCore.isAppUsingCallsignSdk()) {
      view.showDelayedMessage(StringRes2.security_code_delivered);
    }
    NotificationHelper.showNotification(view.getViewContext(), "reset_pin_security_code_delivered");
    view.hideProgress();
    view.finishWithSuccess();
  }

  /** The security code's request goes on: the pad still waits on it. */
  @Override
  public final void onProgress() {
    view.showProgressDialog();
  }

  @Override
  public final void onPinConfirmed(char[] pin) {
    // Compares contents, not references. Two null arrays also count as equal.
    if (Arrays.equals(this.pin, pin)) {
      deriveKey(pin);
    } else {
      view.showErrorDialog(StringRes2.pin_mismatch_title, StringRes2.pin_mismatch_message);
      // On a mismatch the stored first entry is wiped before the hint is shown again.
      clearPin();
      view.showPinHint();
    }
  }

  /** The security code was accepted: the new PIN is asked for. */
  @Override
  public final void onDone() {
    view.showPinHint();
  }

  public final void clearPin() {
    pin = CharArrayUtils.wipe(pin);
  }

  public interface ReactivationPinView extends BaseCallbackPresenter.Host {

    void showProgressDialog();

    Context getViewContext();

    void showCodeSent();

    void showPinEntry();

    void showPinHint();
  }
}
