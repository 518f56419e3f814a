/*
 * Stores the current transaction id and a tutorial-shown flag in the SharedPreferences passed in;
 * reset removes both keys, which makes the tutorial pending again.
 */
package com.lannono.sdk.internal;

import android.content.SharedPreferences;

import com.lannono.core.persistence.BasePreferences;

public final class TransactionPreferences extends BasePreferences {

    public TransactionPreferences(final SharedPreferences sharedPreferences) {
        super(sharedPreferences);
    }

    public final void setTransactionId(String transactionId) {
        storePreference("TRANSACTION_ID", transactionId);
    }

    public final String getTransactionId() {
        return mSharedPreferences.getString("TRANSACTION_ID", null);
    }

    public final boolean isTutorialPending() {
        // Inverted flag: with nothing stored the default false makes the tutorial pending until
        // setTutorialShown runs.
        return ! mSharedPreferences.getBoolean("com.lannono.core.persistence.TRANSACTION_TUTORIAL_SHOWN", false);
    }

    /**
     * Accepts any key, not only the two this class writes.
     */
    public final void remove(String key) {
        removePreference(key);
    }

    @Override
    public final void reset() {
        removePreference("TRANSACTION_ID");
        removePreference("com.lannono.core.persistence.TRANSACTION_TUTORIAL_SHOWN");
    }

    public final void setTutorialShown() {
        storePreference("com.lannono.core.persistence.TRANSACTION_TUTORIAL_SHOWN", true);
    }

}
