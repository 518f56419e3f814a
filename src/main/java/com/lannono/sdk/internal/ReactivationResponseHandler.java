/*
 * Routes a successful reactivation response by its HTTP status: 201 moves straight on to loading
 * settings, 210 first checks the body against the held PIN through the client, and any other
 * status goes to the loader as unhandled. A null body or a GeneralSecurityException from that
 * check ends in loader.logError() rather than loading settings.
 */
package com.lannono.sdk.internal;

import java.security.GeneralSecurityException;

import okhttp3.Headers;

public class ReactivationResponseHandler extends ErrorHandlingCallback<String> {

  private static final String TAG = "com.lannono.sdk.internal.iEk4v2OUHCCbNja";

  private final PinReactivationClient client;

  private char[] pin;

  public ReactivationResponseHandler(ErrorHandler resultHandler,
      BaseLoader loader, char[] pin, PinReactivationClient client) {
    super(resultHandler, loader);
    this.pin = pin;
    this.client = client;
  }

  public void handleResponse(String response, Headers headers, int status) {
    switch (status) {
      case 201:
        loader.loadSettings();
        break;
      // Only 210 carries a body that needs checking; for example, a 200 status falls to the
      // default branch and is never verified.
      case 210: {
        verifyAndSave(response);
        break;
      }
      default:
        loader.onUnhandledSuccess(status);
    }
  }

  @Override
  public void onSuccess(String response, Headers headers, int status) {
    handleResponse(response, headers, status);
  }

  private void verifyAndSave(String response) {
    try {
      if (response != null) {
        client.verifyPin(pin, response);
        loader.loadSettings();
      } else {
        loader.logError();
      }
    } catch (GeneralSecurityException exception) {
      // the message is built but not logged
      new StringBuilder("error verifying reactivation response: ").append(exception.getMessage()).toString();
      loader.logError();
    }
  }
}
