package com.lannono.android.callsign.ui.activity.profile;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import app.callbacks.ProfileCallback;
import app.ids.AppController;

import com.lannono.android.callsign.adapter.ProfileNameAdapter;
import com.lannono.app.R;
import com.lannono.core.util.Log;
import com.lannono.sdk.model.profile.UserProfile;

/**
 * Changes the first and last name of the profile after the PIN is confirmed.
 */
public final class EditNameActivity extends EditProfileActivity implements ProfileNameAdapter.SaveListener {
    private static final String TAG = EditNameActivity.class.getCanonicalName();
    private static final String ARG_FIRST_NAME = "first_name";
    private static final String ARG_LAST_NAME = "last_name";

    private UserProfile mUserProfile;
    private ProfileNameAdapter mNameAdapter;
    private String mFirstName;
    private String mLastName;

    @Override
    public void setup() {
        mUserProfile = AppController.getUserProfile();
        if (mUserProfile == null) {
            Log.e(TAG, "Trying to start EditNameActivity with a null User Profile");
            finish();
            return;
        }
        mFirstName = mUserProfile.getFirstName();
        mLastName = mUserProfile.getLastName();
    }

    @Override
    public void setContentView(int layoutResId) {
        super.setContentView(layoutResId);
        mNameAdapter = new ProfileNameAdapter(this, mFirstName, mLastName, this);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.edit_name_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(mNameAdapter);
    }

    @Override
    protected boolean canDelete() {
        return false;
    }

    @Override
    protected ProfileCallback createUpdateCallback() {
        return new ProfileUpdateCallback();
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.edit_field_name;
    }

    @Override
    protected String getInitialValue() {
        return mUserProfile.getName();
    }

    @Override
    protected String getSavePinDescription() {
        return getPinDescription(getString(R.string.profile_field_name).toLowerCase(), getProfileAction());
    }

    @Override
    protected int getTitleId() {
        return R.string.profile_field_name;
    }

    @Override
    protected UserProfile getUpdatedUserProfile() {
        UserProfile updated = new UserProfile(mUserProfile);
        updated.setFirstName(mNameAdapter.getFirstName());
        updated.setLastName(mNameAdapter.getLastName());
        return updated;
    }

    @Override
    protected String getValidationType() {
        return "NO_VALIDATION";
    }

    @Override
    protected boolean hasValidData() {
        return mNameAdapter != null && mNameAdapter.canSave() && !mNameAdapter.isUnchanged();
    }

    @Override
    public void onDataChanged() {
        invalidateOptionsMenu();
    }

    @Override
    public void onSave() {
        hideSoftKeyboard();
        save();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mNameAdapter != null) {
            outState.putString(ARG_FIRST_NAME, mNameAdapter.getFirstName());
            outState.putString(ARG_LAST_NAME, mNameAdapter.getLastName());
        }
    }

    @Override
    protected void restoreSavedState(Bundle savedInstanceState) {
        super.restoreSavedState(savedInstanceState);
        mFirstName = savedInstanceState.getString(ARG_FIRST_NAME, mFirstName);
        mLastName = savedInstanceState.getString(ARG_LAST_NAME, mLastName);
    }
}
