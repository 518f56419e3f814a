package com.lannono.sdk.internal;

import app.ids.StringRes2;

import com.lannono.core.network.model.Profile;

public class ProfileListenerAdapter implements ProfileManager.ProfileListener {
    private final ProfileView view;

    public ProfileListenerAdapter(ProfileView view2) {
        this.view = view2;
    }

    @Override
    public void onLoaded(Profile loadedProfile) {
        this.view.showProfile(loadedProfile);
    }

    @Override
    public void onCancelled() {
        this.view.showCancelled(StringRes2.profile_cancelled);
    }

    @Override
    public void onError(String errorMsg) {
        this.view.showError(errorMsg);
    }

    @Override
    public void onSaved(Profile profile) {
        this.view.showSaved();
    }

    @Override
    public void onDeleted() {
        this.view.showDeleted(StringRes2.profile_deleted);
    }
}
