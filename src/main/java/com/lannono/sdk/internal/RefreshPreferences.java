package com.lannono.sdk.internal;

import android.content.SharedPreferences;

import com.lannono.core.persistence.BasePreferences;
import com.lannono.core.util.type.BundleExtras;

/**
 * SharedPreferences class that stores the state and session ID of a session refresh.
 */

public final class RefreshPreferences extends BasePreferences {

  public RefreshPreferences(final SharedPreferences sharedPreferences) {
    super(sharedPreferences);
  }

  /**
   * Check if a refresh is in progress
   *
   * @return {@code true} if a refresh is in progress.
   */
  public boolean isRefreshInProgress() {
    // False when nothing is stored.
    return mSharedPreferences.getBoolean(BundleExtras.KEY_REFRESH_IN_PROGRESS, false);
  }

  /**
   * Removes all the requisite keys from preference file
   */
  public void clear() {
    // Removes the flag, session ID and init state together; reset delegates here.
    removePreference(BundleExtras.KEY_REFRESH_IN_PROGRESS);
    removePreference(BundleExtras.KEY_REFRESH_SESSION_ID);
    removePreference(BundleExtras.KEY_REFRESH_INIT_STATE);
  }

  /**
   * Gets session ID of the refresh
   *
   * @return session ID as String
   */
  public String getSessionId() {
    // Null when no session ID was saved, or after clear or removeSessionId.
    return mSharedPreferences.getString(BundleExtras.KEY_REFRESH_SESSION_ID, null);
  }

  /**
   * Mark session refresh is in progress
   */
  public void setRefreshInProgress() {
    // There is no setter back to false; only clear removes the flag.
    SharedPreferences.Editor editor = mSharedPreferences.edit();
    editor.putBoolean(BundleExtras.KEY_REFRESH_IN_PROGRESS, true);
    // apply writes to disk asynchronously, but later reads through these preferences already see
    // the new value.
    editor.apply();
  }

  /**
   * Saves session ID of the refresh
   *
   * @param sessionID {@link String} sessionId
   */
  public void saveSessionId(String sessionID) {
    SharedPreferences.Editor editor = mSharedPreferences.edit();
    editor.putString(BundleExtras.KEY_REFRESH_SESSION_ID, sessionID);
    editor.apply();
  }

  public int getInitState() {
    // Returns 0 when nothing was saved, so a saved state of 0 cannot be told apart from none.
    return mSharedPreferences.getInt(BundleExtras.KEY_REFRESH_INIT_STATE, 0);
  }

  @Override
  public void reset() {
    clear();
  }

  /**
   * Saves refresh's current initialization state
   *
   * @param state Initialization state
   */
  public void saveInitState(int state) {
    SharedPreferences.Editor editor = mSharedPreferences.edit();
    editor.putInt(BundleExtras.KEY_REFRESH_INIT_STATE, state);
    editor.apply();
  }

  /*
   * Removes the stored session ID
   */
  public void removeSessionId() {
    removePreference(BundleExtras.KEY_REFRESH_SESSION_ID);
  }
}
