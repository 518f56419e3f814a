package com.lannono.sdk.internal;

/**
 * What the profile flow of the device registration can be asked to do ({@link ProfilePresenter}).
 */
public interface ProfileContract {

    interface ProfileActions {
        void fetchProfile(String keyId);

        void clearState();

        void loadProfile();

        void onStatusChanged(int status);
    }
}
