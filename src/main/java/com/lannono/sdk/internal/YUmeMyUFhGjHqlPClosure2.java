package com.lannono.sdk.internal;

import app.callbacks.q;

import com.lannono.sdk.model.profile.Email;

/**
 * Passes the email on to the owner once the field has loaded.
 */
final class YUmeMyUFhGjHqlPClosure2 extends ProfileManager.FieldGroup.FieldCallback {
    private ProfileManager owner;
    private Email email;
    private q callback;

    YUmeMyUFhGjHqlPClosure2(ProfileManager owner, q parentCallback, Email email, q callback) {
        super(parentCallback);
        this.owner = owner;
        this.email = email;
        this.callback = callback;
    }

    @Override
    public final void onLoaded(String key) {
        owner.updateEmail(email, callback);
    }
}
