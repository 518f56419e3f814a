/*
 * Mirrors a text field into a PhoneNumber: setValue stores each trimmed edit as the national
 * number, then applyChange passes this watcher, a ToggleCallback, to the phone's appendTo.
 */
package com.lannono.android.callsign.form.watcher;

import com.lannono.sdk.model.profile.PhoneNumber;

@SuppressWarnings({ "NullableProblems", "WeakerAccess" }) public class PhoneFieldWatcher
    extends FieldTextWatcher {

    private final PhoneNumber phone;

    public PhoneFieldWatcher(DataChangeListener listener, PhoneNumber phone) {
        super(listener);
        this.phone = phone;
    }

    public PhoneFieldWatcher(DataChangeListener listener, PhoneNumber originalPhone,
        PhoneNumber phone) {
        super(listener, originalPhone.getNationalNumber(), phone.getNationalNumber());
        this.phone = phone;
    }

    @Override public void setValue(String value) {
        super.setValue(value);
        // A null value is stored as an empty national number.
        phone.setNationalNumber(value == null ? "" : value);
    }

    @Override protected void applyChange() {
        phone.appendTo(this);
    }
}
