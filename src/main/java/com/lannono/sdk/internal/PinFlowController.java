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

  public void start() {
    sensorSession.start();

    if (sdkSession.isAppUsingCallsignSdk()) {
      runSdkFlow();
    } else {
      runLegacyFlow();
    }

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
    if (sdkSession.isAppUsingCallsignSdk()) {
      requester.sendResetRequest();
    } else {
      requester.sendResetRequest();
    }
  }

  public Screen getScreen() {
    return sdkSession.isAppUsingCallsignSdk() ? Screen.PIN_BLOCKED_CODE : Screen.FORGOT_PIN_CODE;
  }

  private void runSdkFlow() {
    dialogClickHandler.showDialog(StringRes2.ALT_EVENT_NAME, StringRes2.ALT_EVENT_LABEL);

    if (!sdkSession.isRequestSent()) {
      requester.sendResetRequest();
      sdkSession.setRequestSent(true);
    }
  }

  private void runLegacyFlow() {
    dialogClickHandler.showDialog(StringRes2.EVENT_NAME, StringRes2.EVENT_LABEL);

    if (!sdkSession.isRequestSent()) {
      requester.sendResetRequest();
      sdkSession.setRequestSent(true);
    }
  }
}
