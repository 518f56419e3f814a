/*
 * Fragment that takes a verification field ID, phone number and registration flag as arguments
 * and, when its base class asks for a presenter, builds a DeviceRegistrationHandler from them. The
 * handler also gets verification data converted from the object passed in, the core API error
 * handler and the crypto provider.
 */
package com.lannono.sdk.internal;

import android.os.Bundle;
import android.text.TextUtils;

import com.lannono.core.AppCore;
import com.lannono.core.util.type.BundleExtras;
import com.lannono.cryptolib.CryptoLibrary;

public final class VerificationFragment extends AbstractSdkFragment {

    /**
     * The values go into the arguments Bundle so createPresenter can read them back, even after
     * the system recreates the fragment.
     */
    public static AbstractSdkFragment newInstance(String fieldId, String phone, boolean registration) {
        VerificationFragment fragment = new VerificationFragment();
        Bundle bundle = new Bundle();
        bundle.putString(BundleExtras.VERIFICATION_FIELD_ID, fieldId);
        bundle.putString(BundleExtras.PHONE, phone);
        bundle.putBoolean(BundleExtras.IS_REGISTRATION, registration);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The text of a backend error: its message, followed by its code when asked for and known.
     */
    public static String formatError(String code, String message, boolean withCode) {
        // Example: code "E42", message "Failed" and withCode true give "Failed (E42)"; with
        // withCode false, or a null or empty code, the result is just "Failed".
        if (!withCode || TextUtils.isEmpty(code)) {
            return message;
        }
        return message + " (" + code + ")";
    }

    @Override
    protected final SecurePinPresenter createPresenter(SecurePinPresenter.Host presenterArguments, PinEntryView pinEntryViews, ProgressListener progressListener, ScreenCaptureGuard screenCaptureGuard, Object obj) {
        String phone = getArguments().getString(BundleExtras.PHONE);
        String fieldId = getArguments().getString(BundleExtras.VERIFICATION_FIELD_ID);
        boolean registration = getArguments().getBoolean(BundleExtras.IS_REGISTRATION);
        // Only the field ID is checked: a null or empty one throws, while the phone number is
        // passed on as read, even if it is null.
        if (!TextUtils.isEmpty(fieldId)) {
            VerificationData verificationData = new ApiClientFactory().toVerificationData(obj);
            return new DeviceRegistrationHandler(presenterArguments, pinEntryViews, progressListener, verificationData, registration, fieldId, phone, screenCaptureGuard, AppCore.getApiErrorHandler(), CryptoLibrary.getInstance().getCryptoProvider());
        } else {
            throw new IllegalStateException("Cannot instantiate presenter without phone number and field ID");
        }
    }
}
