/*
 * Waits for one profile field to load, then has the owning ProfileManager update the given email
 * with the given callback. The parent callback goes to the FieldCallback base.
 */
package com.lannono.sdk.internal;

import app.callbacks.ToggleCallback;

import com.lannono.sdk.model.profile.Email;

/**
 * Passes the email on to the owner once the field has loaded.
 */
final class EmailFieldCallback extends ProfileManager.FieldGroup.FieldCallback {
    private ProfileManager owner;
    private Email email;
    private ToggleCallback callback;

    EmailFieldCallback(ProfileManager owner, ToggleCallback parentCallback, Email email, ToggleCallback callback) {
        super(parentCallback);
        this.owner = owner;
        this.email = email;
        this.callback = callback;
    }

    @Override
    public final void onLoaded(String key) {
        // The loaded key is ignored, so every call runs the same update.
        owner.updateEmail(email, callback);
    }
}
