/*
 * Waits, through the MultiFieldCallback base, for the profile fields named by the keys to load.
 * Then it has the owning ProfileManager update the two stored values with the given callback. The
 * parent callback and keys go to the base.
 */
package com.lannono.sdk.internal;

import app.callbacks.ToggleCallback;

/**
 * Passes the two values on to the owner once all fields have loaded.
 */
final class NameFieldsCallback extends ProfileManager.FieldGroup.MultiFieldCallback {
    private ProfileManager owner;
    private String first;
    private String second;
    private ToggleCallback callback;

    NameFieldsCallback(ProfileManager owner, ToggleCallback parentCallback, String[] keys, String first, String second, ToggleCallback callback) {
        super(parentCallback, keys);
        this.owner = owner;
        this.first = first;
        this.second = second;
        this.callback = callback;
    }

    @Override
    final void onAllLoaded() {
        owner.updateValues(first, second, callback);
    }
}
