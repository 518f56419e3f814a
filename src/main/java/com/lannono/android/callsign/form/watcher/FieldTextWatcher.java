/*
 * Base for form-field watchers that keep a field's trimmed text next to its original value, plus a
 * validity flag set through the ToggleCallback methods. afterTextChanged stores the text with
 * setValue, then onInputChanged marks the field pending and calls the subclass's applyChange. A
 * later onToggled or onError clears pending, sets the flag and tells the DataChangeListener.
 * isValid reads false while a check is pending.
 */
package com.lannono.android.callsign.form.watcher;

import android.text.Editable;
import android.text.TextWatcher;

import app.callbacks.ToggleCallback;

public abstract class FieldTextWatcher implements TextWatcher, ToggleCallback {

    private final DataChangeListener listener;
    private boolean pending;
    private boolean valid = false;
    private String value;
    private String originalValue;

    /**
     * Blank field: value and original are empty and the field starts invalid.
     */
    FieldTextWatcher(DataChangeListener listener) {
        this.listener = listener;
        this.value = "";
        this.originalValue = "";
    }

    /**
     * Prefilled field: starts valid without any call to applyChange.
     */
    FieldTextWatcher(DataChangeListener listener, String originalValue, String value) {
        valid = true;
        this.listener = listener;
        this.value = value;
        this.originalValue = originalValue;
    }

    public FieldTextWatcher(DataChangeListener listener, String value) {
        this(listener, value, value);
    }

    @Override public void onToggled(boolean value) {
        valid = value;
        pending = false;
        listener.onDataChanged();
    }

    @Override public void afterTextChanged(Editable editable) {
        // Trimming makes "  a " and "a" equal for isUnchanged.
        setValue(editable.toString().trim());
        onInputChanged();
    }

    @Override public void onTextChanged(CharSequence charSequence, int start, int before,
        int count) {
        //no-op
    }

    @Override public void beforeTextChanged(CharSequence charSequence, int start, int count,
        int after) {
        //no-op
    }

    public String getValue() {
        return value;
    }

    public String getOriginalValue() {
        return originalValue;
    }

    // Returns true while the current value still equals the original value.
    public boolean isUnchanged() {
        return value == null ? originalValue == null : value.equals(originalValue);
    }

    public boolean isValid() {
        // Pending hides the stored flag, so the field reads invalid from each input change until
        // onToggled or onError runs.
        return !pending && valid;
    }

    public void setValue(String value) {
        this.value = value;
    }

    protected abstract void applyChange();

    /**
     * Final so pending is set before applyChange runs; a callback that answers inside applyChange
     * then clears it.
     */
    public final void onInputChanged() {
        pending = true;
        applyChange();
    }

    @Override public void onError() {
        valid = false;
        pending = false;
        listener.onDataChanged();
    }

    public interface DataChangeListener {
        void onDataChanged();
    }
}
