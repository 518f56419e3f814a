/*
 * Forwards profile load results to a ProfileView. Loaded and updated profiles both go to
 * onProfileLoaded, and server messages go to onErrorMessage. Conflict and validation outcomes
 * become fixed string resources passed to onFailure.
 */
package com.lannono.sdk.internal;

import app.ids.StringRes2;

import com.lannono.core.network.model.Profile;

public class ProfileListenerAdapter implements ProfileCallback.ProfileListener {
    private final ProfileView view;

    public ProfileListenerAdapter(ProfileView view2) {
        this.view = view2;
    }

    @Override
    public void onSuccess(Profile loadedProfile) {
        this.view.onProfileLoaded(loadedProfile);
    }

    @Override
    public void onConflict() {
        // A conflict is shown with the cancelled-profile string.
        this.view.onFailure(StringRes2.profile_cancelled);
    }

    @Override
    public void onError(String errorMsg) {
        this.view.onErrorMessage(errorMsg);
    }

    @Override
    public void onProfileUpdate(Profile profile) {
        this.view.onProfileLoaded(profile);
    }

    @Override
    public void onValidationError() {
        this.view.onFailure(StringRes2.profile_deleted);
    }
}
