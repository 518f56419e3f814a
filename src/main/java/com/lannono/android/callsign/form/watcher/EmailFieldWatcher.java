/*
 * Mirrors a text field into an Email model: setValue stores each trimmed edit as the Email's
 * address, then applyChange passes this watcher, a ToggleCallback, to the Email's registerWith.
 */
package com.lannono.android.callsign.form.watcher;

import com.lannono.sdk.model.profile.Email;

@SuppressWarnings({ "NullableProblems", "WeakerAccess" }) public class EmailFieldWatcher
    extends FieldTextWatcher {

    private final Email email;

    public EmailFieldWatcher(DataChangeListener listener, Email email) {
        super(listener);
        this.email = email;
    }

    public EmailFieldWatcher(DataChangeListener listener, Email originalEmail, Email email) {
        super(listener, originalEmail.getAddress(), email.getAddress());
        this.email = email;
    }

    @Override public void setValue(String value) {
        super.setValue(value);
        // A null value is stored as an empty address.
        email.setAddress(value == null ? "" : value);
    }

    @Override protected void applyChange() {
        email.registerWith(this);
    }
}
