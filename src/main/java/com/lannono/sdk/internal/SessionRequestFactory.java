/*
 * Fragment that builds its PIN presenter as a KeyRefreshPinSession. It assembles refresh
 * preferences from the app's shared preferences, a Retrofit instance for the built site URL, and a
 * result sender with the API error handler and a certificate-hash checker. It adds a key refresh
 * task bound to this fragment, plus the crypto helper and key storage from the CryptoLibrary
 * singleton.
 */
package com.lannono.sdk.internal;

import com.lannono.core.AppCore;
import com.lannono.cryptolib.CryptoLibrary;

import retrofit2.Retrofit;

public final class SessionRequestFactory
        extends AbstractSdkFragment {

    @Override
    public final SecurePinPresenter createPresenter(SecurePinPresenter.Host listener, PinEntryView pinEntryView, ProgressListener progressListener, ScreenCaptureGuard screenCaptureGuard, Object payload) {
        RefreshPreferences preferences = new RefreshPreferences(AppCore.getSharedPreferences());

        SiteUrlBuilder builder = new SiteUrlBuilder().build();

        Retrofit retrofit = AppCore.getApiManager().createRetrofit(builder);

        ResultSender sender = new ResultSender(retrofit, AppCore.getApiErrorHandler(), payload, new CertHashChecker());

        KeyRefreshTask sessionCallback = new KeyRefreshTask(this, payload);

        CryptoRequestHelper cryptoHelper = CryptoLibrary.getInstance().getCryptoRequestHelper();

        return new KeyRefreshPinSession(listener, pinEntryView, sender, sessionCallback, cryptoHelper, preferences, progressListener, screenCaptureGuard, CryptoLibrary.getInstance().getKeyStorage());
   }
}
