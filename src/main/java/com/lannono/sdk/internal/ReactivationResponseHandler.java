package com.lannono.sdk.internal;

import java.security.GeneralSecurityException;

import okhttp3.Headers;

public class ReactivationResponseHandler extends ErrorHandlingCallback {

  private static final String TAG = "com.lannono.sdk.internal.iEk4v2OUHCCbNja";

  private final PinReactivationClient client;

  private char[] pin;

  public ReactivationResponseHandler(ResultHandler resultHandler,
      BaseLoader loader, char[] pin, PinReactivationClient client) {
    super(resultHandler, loader);
    this.pin = pin;
    this.client = client;
  }

  public void handleResponse(String response, Headers headers, int status) {
    switch (status) {
      case 201:
        resultHandler.onReactivated();
        break;
      case 210: {
        verifyAndSave(response);
        break;
      }
      default:
        resultHandler.handleError(status);
    }
  }

  @Override
  public void onResponse(Object response, Headers headers, int status) {
    handleResponse((String) response, headers, status);
  }

  private void verifyAndSave(String response) {
    try {
      if (response != null) {
        client.verify(pin, response);
        resultHandler.onSuccess();
      } else {
        resultHandler.onFailure();
      }
    } catch (GeneralSecurityException exception) {
      // the message is built but not logged
      new StringBuilder("error verifying reactivation response: ").append(exception.getMessage()).toString();
      resultHandler.onFailure();
    }
  }
}
