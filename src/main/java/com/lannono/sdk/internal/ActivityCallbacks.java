/*
 * Turns the three change-PIN outcomes into calls on a KeyDerivationSession and its ResultCallback.
 * Every outcome marks the session's response as received. Success also notifies the callback,
 * before the session, and then calls SecurePinPresenter.getSettings. Cancel closes the session's
 * flow without touching the callback. Failure reports error code 0 with a null second argument.
 */
package com.lannono.sdk.internal;

import android.os.Bundle;

public class ActivityCallbacks implements ReflectiveApiClient.ChangePinListener {
  private final KeyDerivationSession.ResultCallback callback;
  
  private final KeyDerivationSession session;
  
  SystemHelper systemHelper;
  
  public ActivityCallbacks(final KeyDerivationSession session, final KeyDerivationSession.ResultCallback callback) {
    this.systemHelper = SystemHelper.getInstance();
    this.session = session;
    this.callback = callback;
  }
  
  @Override
  public void onSuccess(Bundle bundle)
  {
    this.callback.onSuccess();
    this.session.onResponseReceived();
    SecurePinPresenter.getSettings();
  }
  
  @Override
  public void onCancel()
  {
    this.session.onResponseReceived();
    this.session.closeFlow();
  }
  
  @Override
  public void onFailure()
  {
    this.session.onResponseReceived();
    this.callback.onError(0, null);
  }
}
