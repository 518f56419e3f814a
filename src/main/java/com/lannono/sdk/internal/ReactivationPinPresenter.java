package com.lannono.sdk.internal;

import android.content.Context;

import app.ids.StringRes2;

import com.lannono.core.AppCore;

import java.util.Arrays;

public final class ReactivationPinPresenter extends BaseCallbackPresenter implements KeyDerivationSession.ResultCallback,
    CryptoHandler.CryptoCallback, PinValidator.PinValidationCallback {

  private char[] pin;

  private final ReactivationPinView view;

  private final SdkSession session;

  public ReactivationPinPresenter(ResetPinActivity activity, SdkSession session) {
    super(activity);
    this.view = activity;
    this.session = session;
  }

  @Override
  public final void onClearRequested() {
    view.clearPinEntry();
  }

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

  @Override
  public final void onEntryRequested() {
    view.showPinEntry();
  }

  @Override
  public final void onPinStored(char[] pin) {
    this.pin = pin;
    view.showCodeSent();
  }

  @Override
  public final void onSuccess() {
    session.refresh();
    if (AppCore.isAppUsingCallsignSdk()) {
      view.showMessage(StringRes2.security_code_delivered);
    }
    NotificationHelper.showNotification(view.getViewContext(), "reset_pin_security_code_delivered");
    view.hideProgressDialog();
    view.showPinForm();
  }

  @Override
  public final void onSessionCheck() {
    view.showPinError();
  }

  @Override
  public final void validatePin(char[] pin) {
    if (Arrays.equals(this.pin, pin)) {
      deriveKey(pin);
    } else {
      view.showError(StringRes2.pin_mismatch_title, StringRes2.pin_mismatch_message);
      view.showPinHint();
    }
  }

  @Override
  public final void onBack() {
    view.showPinHint();
  }

  public final void clearPin() {
    pin = CharArrayUtils.wipe(pin);
  }

  public interface ReactivationPinView extends BaseCallbackPresenter.Host {

    void clearPinEntry();

    Context getViewContext();

    void showCodeSent();

    void showPinEntry();

    void showPinError();

    void showPinHint();
  }
}
