package com.lannono.sdk.internal;

import com.lannono.core.network.model.Field;
import com.lannono.core.network.model.Profile;
import com.lannono.sdk.model.SignedData;

import java.util.List;

/**
 * View side of the profile flow (implemented by {@link AuthPresenter}).
 */
public interface ProfileView {

    void onSigned(SignedData signedData, char[] pin);

    void onProfileLoaded(Profile profile);

    void onFieldsLoaded(List<Field> fields);

    void onCompleted();

    void onFailure(int resId);

    void onErrorMessage(String message);

    void onRequestFailed(String title);

    /** Clears the PIN typed so far, so that the user types it again. */
    void resetPinEntry();
}
