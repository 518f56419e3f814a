package com.lannono.android.callsign.backend.tasks;

import android.app.Activity;
import android.content.Intent;

import app.callbacks.ToggleCallback;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.lannono.sdk.internal.VerificationActivity;
import com.lannono.sdk.model.profile.PhoneNumber;
import com.lannono.sdk.model.profile.UserProfile;

import java.util.List;

/**
 * Registration of a new callsign: the SDK verifies the profile's phone (by SMS or call) and sets the PIN, then
 * the profile is stored. Failures are reported to the callback.
 */
public final class ProfileRegistrationTask {

    private final Activity activity;
    private final UserProfile profile;
    private final String verificationMethod;
    private final ToggleCallback callback;

    public ProfileRegistrationTask(Activity activity, UserProfile profile, String verificationMethod,
                                   ToggleCallback callback) {
        this.activity = activity;
        this.profile = profile;
        this.verificationMethod = verificationMethod;
        this.callback = callback;
    }

    /**
     * @return the intent of the SDK screen that verifies the phone and registers the callsign
     */
    public Intent createIntent() {
        return VerificationActivity.createIntent(activity, profile.getCallsign(), getPhoneNumber(), verificationMethod);
    }

    public UserProfile getProfile() {
        return profile;
    }

    public void onFailed() {
        callback.onError();
    }

    private String getPhoneNumber() {
        List<PhoneNumber> phoneNumbers = profile.getPhoneNumbers();
        if (phoneNumbers == null || phoneNumbers.isEmpty()) {
            return null;
        }
        return phoneNumbers.get(0).formatInternational(PhoneNumberUtil.getInstance());
    }
}
