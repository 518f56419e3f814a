package com.lannono.android.callsign.adapter;

import android.content.Context;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import sdk.core.api.SdkClient;

import com.lannono.android.callsign.form.watcher.FieldTextWatcher;
import com.lannono.app.R;

/**
 * Shows a two-row form, first name at position 0 and last name at position 1, backed by two
 * NameTextWatchers that hold the current values. The watchers are held by the adapter, not the
 * views, so the text survives rebinding and drives canSave and isUnchanged. Pressing Done on the
 * last-name field calls SaveListener.onSave when the names are valid, not both empty, and changed.
 * Each watcher's applyChange sends both names to SdkClient.updateProfileName, with the edited one
 * taken from its own value.
 */
public class ProfileNameAdapter extends RecyclerView.Adapter<ProfileNameAdapter.NameViewHolder> {

    private final NameTextWatcher firstNameWatcher;
    private final NameTextWatcher lastNameWatcher;
    private final Context context;
    private final SaveListener saveListener;

    public ProfileNameAdapter(Context context, String firstName,
                              String lastName, SaveListener saveListener) {
        this.context = context;
        // The last argument is the other name as given at construction. applyChange pairs the
        // edited value with this fixed copy.
        firstNameWatcher = new NameTextWatcher(saveListener, true, firstName, lastName);
        lastNameWatcher = new NameTextWatcher(saveListener, false, lastName, firstName);
        this.saveListener = saveListener;
    }

    /**
     * Returns true only when the event is consumed by a save. Returning false for any other
     * action, or for unchanged names, lets the editor's default handling run.
     */
    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean isDone = actionId == EditorInfo.IME_ACTION_DONE;
        if (isDone && canSave()) {
            if (isUnchanged()) {
                return false;
            } else {
                saveListener.onSave();
                return true;
            }
        }
        return false;
    }

    public void setNames(String firstName, String lastName) {
        firstNameWatcher.setValue(firstName);
        lastNameWatcher.setValue(lastName);
    }

    public String getFirstName() {
        return firstNameWatcher.getValue();
    }

    public boolean isUnchanged() {
        return firstNameWatcher.isUnchanged() && lastNameWatcher.isUnchanged();
    }

    /**
     * Both values must pass their watcher's validity check, and at least one must be non-empty.
     * For example, first "" and last "Doe" can be saved, but two empty names cannot.
     */
    public boolean canSave() {
        return firstNameWatcher.isValid() && lastNameWatcher.isValid()
                && (!TextUtils.isEmpty(firstNameWatcher.getValue())
                || !TextUtils.isEmpty(lastNameWatcher.getValue()));
    }

    public String getLastName() {
        return lastNameWatcher.getValue();
    }

    @Override
    public void onBindViewHolder(NameViewHolder nameViewHolder, int position) {
        // Position 0 takes focus and places the cursor at the end of the text. Only position 1
        // handles the Done action.
        NameTextWatcher nameTextWatcher = position == 0 ? firstNameWatcher : lastNameWatcher;
        String name = nameTextWatcher.getValue();
        nameViewHolder.nameField.setText(TextUtils.isEmpty(name) ? "" : name);
        nameViewHolder.nameField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        if (position == 0) {
            nameViewHolder.nameField.addTextChangedListener(firstNameWatcher);
            nameViewHolder.nameField.requestFocus();
            nameViewHolder.nameField.setSelection(nameViewHolder.nameField.getText().length());
        } else {
            nameViewHolder.nameField.addTextChangedListener(lastNameWatcher);
            nameViewHolder.nameField.setOnEditorActionListener(this::onEditorAction);
        }
        nameViewHolder.nameLayout.setHint(position == 0
                ? context.getString(R.string.cs_profile_first_name_hint)
                : context.getString(R.string.cs_profile_last_name_hint));
    }

    @Override
    public NameViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(
                R.layout.add_field_edit_text, viewGroup, false);
        return new NameViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return 2;
    }

    static class NameViewHolder extends RecyclerView.ViewHolder {
        final AppCompatEditText nameField;
        final TextInputLayout nameLayout;

        NameViewHolder(View itemView) {
            super(itemView);
            nameField = (AppCompatEditText) itemView.findViewById(R.id.edit_text_field);
            nameLayout = (TextInputLayout) itemView.findViewById(R.id.text_input_layout);
        }
    }

    /**
     * Extends the watchers' change listener, so the single object passed in is both the save
     * target and each watcher's DataChangeListener.
     */
    public interface SaveListener extends FieldTextWatcher.DataChangeListener {
        void onSave();
    }

    static class NameTextWatcher extends FieldTextWatcher {

        private final String otherName;
        private final boolean isFirstName;

        NameTextWatcher(DataChangeListener dataChangeListener, boolean firstName,
                        String initialValue, String otherName) {
            // A null initial value is stored as "".
            super(dataChangeListener, initialValue == null ? "" : initialValue);
            isFirstName = firstName;
            this.otherName = otherName;
        }

        @Override
        protected void applyChange() {
            if (isFirstName) {
                SdkClient.updateProfileName(getValue(), otherName, this);
            } else {
                SdkClient.updateProfileName(otherName, getValue(), this);
            }
        }
    }

}
