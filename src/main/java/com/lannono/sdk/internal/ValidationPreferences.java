/*
 * Stores in SharedPreferences whether a field verification is pending, along with that field's id
 * and value, using the base class's store and remove helpers. setVerification writes all three
 * keys and reset removes all three. The getters fall back to false and empty strings, so after
 * reset the object reads the same as one that was never set.
 */
package com.lannono.sdk.internal;

import android.content.SharedPreferences;

import com.lannono.core.persistence.BasePreferences;
import com.lannono.core.util.type.BundleExtras;

public final class ValidationPreferences extends BasePreferences {

    public ValidationPreferences(SharedPreferences sharedPreferences) {
        super(sharedPreferences);
    }

    public final void setVerification(final String verificationFieldId, final String verificationFieldValue) {
        // Always sets the flag to true; only reset clears it.
        this.storePreference(BundleExtras.VERIFICATION_NEEDED, true);
        this.storePreference(BundleExtras.VERIFICATION_FIELD_ID,
                verificationFieldId);
        this.storePreference(BundleExtras.VERIFICATION_FIELD_VALUE,
                verificationFieldValue);
    }

    public final boolean isVerificationNeeded() {
        return mSharedPreferences.getBoolean( BundleExtras.VERIFICATION_NEEDED, false);
    }

    public final String getFieldValue() {
        return mSharedPreferences.getString( BundleExtras.VERIFICATION_FIELD_VALUE, "");
    }

    @Override
    public final void reset() {
        this.removePreference(BundleExtras.VERIFICATION_NEEDED);
        this.removePreference(BundleExtras.VERIFICATION_FIELD_ID);
        this.removePreference(BundleExtras.VERIFICATION_FIELD_VALUE);
    }

    public final String getFieldId() {
        return mSharedPreferences.getString( BundleExtras.VERIFICATION_FIELD_ID, "" );
    }
}
