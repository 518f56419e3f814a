package com.lannono.sdk.internal;

import app.ids.StringRes2;

import com.lannono.core.helper.analytics.Screen;

/**
 * Controller for PIN forgot-flow screen behavior.
 */
public class PinFlowController {
  private final DialogClickHandler dialogClickHandler;
  private final Requester requester;
  private final SdkSession sdkSession;
  private final EnvironmentalDataManager sensorSession;
  private final boolean closeOnFinish;

  public PinFlowController(DialogClickHandler dialogClickHandler, Requester requester, SdkSession sdkSession, EnvironmentalDataManager sensorSession, boolean closeOnFinish) {
    this.dialogClickHandler = dialogClickHandler;
    this.requester = requester;
    this.sdkSession = sdkSession;
    this.sensorSession = sensorSession;
    this.closeOnFinish = closeOnFinish;
  }

  /**
   * Sensor collection starts before any dialog is shown or request sent.
   */
  public void start() {
    sensorSession.start();

    // Both flows send the reset request at most once while the sent flag stays true. Only cancel()
    // and onPinReset() clear that flag, so restarting the screen does not send a second request.
    if (sdkSession.hasBlockedPin()) {
      runSdkFlow();
    } else {
      runLegacyFlow();
    }

    // With closeOnFinish the dialog closes in the same call that opened it.
    if (closeOnFinish) {
      dialogClickHandler.close();
    }
  }

  public void onPrimaryAction() {
    dialogClickHandler.onPrimaryClick();
  }

  public void onSecondaryAction() {
    dialogClickHandler.onSecondaryClick();
  }

  public void onDismiss() {
    if (sdkSession.hasBlockedPin()) {
      requester.sendResetRequest();
    } else {
      requester.sendResetRequest();
    }
  }

  /** Sends the reset request again (the user asked for a new code). */
  public void retry() {
    // Unlike start(), this sends even when the sent flag is already true.
    requester.sendResetRequest();
    sdkSession.setForgotPinRequestSent(true);
  }

  /** Leaves the reset flow, back to the screen it started from: the next visit asks for a new code. */
  public void cancel() {
    dialogClickHandler.finish();
    sdkSession.setForgotPinRequestSent(false);
  }

  /** The new PIN is set: the PIN is no longer blocked nor being reset, and the flow ends. */
  public void onPinReset() {
    dialogClickHandler.finish();
    sdkSession.setForgotPinRequestSent(false);
    // These two setters are static on SdkSession, not calls on the sdkSession field.
    SdkSession.setPinBlocked(false);
    SdkSession.setForgotPinInProcess(false);
  }

  public Screen getScreen() {
    // This uses the same blocked check as start(), so the reported screen matches the dialog
    // shown.
    return sdkSession.hasBlockedPin() ? Screen.PIN_BLOCKED_CODE : Screen.FORGOT_PIN_CODE;
  }

  private void runSdkFlow() {
    dialogClickHandler.showDialog(StringRes2.ALT_EVENT_NAME, StringRes2.ALT_EVENT_LABEL);

    if (!sdkSession.isForgotPinRequestSent()) {
      requester.sendResetRequest();
      sdkSession.setForgotPinRequestSent(true);
    }
  }

  private void runLegacyFlow() {
    dialogClickHandler.showDialog(StringRes2.EVENT_NAME, StringRes2.EVENT_LABEL);

    if (!sdkSession.isForgotPinRequestSent()) {
      requester.sendResetRequest();
      sdkSession.setForgotPinRequestSent(true);
    }
  }
}
