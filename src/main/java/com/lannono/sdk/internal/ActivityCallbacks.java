package com.lannono.sdk.internal;

import android.os.Bundle;

public class ActivityCallbacks implements ReflectiveApiClient.ChangePinListener {
  private final KeyDerivationSession.ResultCallback callback;
  
  private final KeyDerivationSession session;
  
  SystemHelper systemHelper;
  
  public ActivityCallbacks(final KeyDerivationSession session, final KeyDerivationSession.ResultCallback callback) {
    this.systemHelper = SystemHelper.getSharedPreferences();
    this.session = session;
    this.callback = callback;
  }
  
  public void AppCore(Bundle bundle)
  {
    this.callback.onSuccess();
    this.session.getAppVersion();
    SecurePinPresenter.getSettings();
  }
  
  public void getBaseUrl()
  {
    this.session.getAppVersion();
    this.session.getSharedPreferences().getCertHostName();
  }
  
  public void getHqSiteId()
  {
    this.session.getAppVersion();
    this.callback.getMinervaBaseUrl();
  }
}
