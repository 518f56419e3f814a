/*
 * Fragment whose createPresenter builds a SecurePinPresenterImpl from the given host, pin view,
 * progress listener and capture guard, plus the instance that CryptoLibrary.getInstance() returns.
 */
package com.lannono.sdk.internal;

import com.lannono.cryptolib.CryptoLibrary;

public final class SecurityCodePresenterFactory extends AbstractSdkFragment {

  public static SecurityCodePresenterFactory create() {
    return new SecurityCodePresenterFactory();
  }

  @Override
  public final SecurePinPresenter createPresenter(
      SecurePinPresenter.Host view,
      PinEntryView pinView,
      ProgressListener progressListener,
      ScreenCaptureGuard captureGuard,
      Object primaryAccount) {
    return new SecurePinPresenterImpl(view, pinView, progressListener,
        CryptoLibrary.getInstance(), captureGuard);
  }
}
