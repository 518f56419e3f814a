/*
 * Keeps the SDK's registration and PIN-recovery state in the app-wide SharedPreferences from
 * AppCore, through static helpers that work without an instance and instance methods for the rest.
 * The methods here write the registration state as REGISTERED, ENTER_DETAILS, UPDATE_IS_REQUIRED
 * or ACCOUNT_INSTANCE_REVOKED; each transition writes a state together with a fixed combination of
 * the reactivate, PIN-blocked and forgot-PIN flags, and some also clear the refresh data held by
 * RefreshPreferences. Registration parameters are kept as one Gson JSON string.
 */
package com.lannono.sdk.internal;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import com.lannono.core.AppCore;
import com.lannono.core.persistence.BasePreferences;
import com.lannono.core.util.Log;
import com.lannono.core.util.type.BundleExtras;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("ApplySharedPref")
public class SdkSession extends BasePreferences {

    private static final String TAG = "com.lannono.sdk.internal.ypcpqocqlucv";

    /**
     * Holds the registration parameter map serialized as one JSON string.
     */
    final static String KEY_REGISTRATION_PARAMETERS = "REGISTRATION_PARAMETERS";

    private static final String KEY_FORGOT_PIN_REQUEST_SENT = "FORGOT_PIN_REQUEST_SENT";

    final static String KEY_REACTIVATION_CODE_SENT = "REACTIVATION_CODE_SENT";

    /**
     * Being static, it can be called without an instance; apply updates the in-memory preferences
     * at once and writes to disk in the background.
     */
    public static void putRegistrationState(final String registrationState) {
        final SharedPreferences preferences = getSettings();
        final SharedPreferences.Editor editor = preferences.edit();
        editor.putString(BundleExtras.REGISTRATION_STATE, registrationState);
        editor.apply();
    }

    static boolean isForgotPinInProcess() {
        return getSettings().getBoolean(BundleExtras.FORGOT_PIN_IN_PROCESS, false);
    }

    private final Gson serializer;

    /**
     * The superclass is bound to the same app-wide preferences the static helpers use, so instance
     * and static methods read and write one store.
     */
    public SdkSession(final Gson serializer) {
        super(getSettings());
        this.serializer = serializer;
    }

    private static SharedPreferences getSettings() {
        return AppCore.getSharedPreferences();
    }

    public static boolean isPinBlocked() {
        return getSettings().getBoolean(BundleExtras.PIN_IS_BLOCKED, false);
    }

    private void clearRegistrationParameters() {
        final SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.remove(KEY_REGISTRATION_PARAMETERS);
        editor.apply();
    }

    /**
     * Clears the refresh data kept by RefreshPreferences in this store; resetRefreshState does the
     * same publicly.
     */
    private void refreshState() {
        final RefreshPreferences refresh = new RefreshPreferences(mSharedPreferences);
        refresh.clear();
    }

    public String getRegistrationState() {
        return mSharedPreferences.getString(BundleExtras.REGISTRATION_STATE, "");
    }

    public void resetRefreshState() {
        final RefreshPreferences refresh = new RefreshPreferences(mSharedPreferences);
        refresh.clear();
    }

    public boolean isReactivationCodeSent() {
        return mSharedPreferences.getBoolean(KEY_REACTIVATION_CODE_SENT, false);
    }

    /**
     * Returns the state to REGISTERED and turns off every reactivation and PIN-recovery flag; the
     * user id and phone digits are passed to storePreference as empty strings, while the
     * registration parameters key is removed.
     */
    public void clearRegistration() {
        putRegistrationState("REGISTERED");
        setReactivateInProgress(false);
        setReactivateUserId("");
        setPinBlocked(false);
        setForgotPinInProcess(false);
        refreshState();
        setReactivationPhoneDigits("");
        clearRegistrationParameters();
    }

    /**
     * Missing or empty JSON yields a new empty map, and malformed JSON is logged and also yields
     * an empty map.
     */
    public Map<String,String> getRegistrationParameters() {
        final String parametersJson = mSharedPreferences.getString(KEY_REGISTRATION_PARAMETERS, null);
        if(! TextUtils.isEmpty(parametersJson)) {
            try {
                return (Map<String, String>) serializer.fromJson(parametersJson, MAP_TYPE);
            } catch (final JsonSyntaxException e) {
                Log.e(TAG, e.getMessage(), e);
            }
        }
        return new HashMap<String, String>();
    }

    /**
     * True while the PIN is blocked or a forgot-PIN flow is running; either flag alone is enough.
     */
    public boolean isPinInProgress() {
        return isPinBlocked() || isForgotPinInProcess();
    }

    public boolean isForgotPinRequestSent() {
        return mSharedPreferences.getBoolean(KEY_FORGOT_PIN_REQUEST_SENT, false);
    }

    public boolean isReactivateInProgress() {
        return mSharedPreferences.getBoolean(BundleExtras.REACTIVATE_IN_PROGRESS, false);
    }

    public void setUpdateRequired() {
        putRegistrationState("UPDATE_IS_REQUIRED");
    }

    /**
     * Defaults to null when never stored, unlike getReactivateUserId, which defaults to an empty
     * string.
     */
    public String getReactivationPhoneDigits() {
        return mSharedPreferences.getString(BundleExtras.REACTIVATION_PHONE_DIGITS, null);
    }

    /**
     * ENTER_DETAILS with only the PIN-blocked flag set; startEnterDetailsForgotPin sets only the
     * forgot-PIN flag instead, and startEnterDetailsWithUserId only the reactivate flag.
     */
    public void enterDetailsPinBlocked() {
        putRegistrationState("ENTER_DETAILS");
        setReactivateInProgress(false);
        setPinBlocked(true);
        setForgotPinInProcess(false);
    }

    /**
     * Only the exact, case-sensitive state REGISTERED counts; a missing state reads as the empty
     * default and gives false.
     */
    public boolean isRegistered() {
        final String registrationState = getRegistrationState();
        return ! TextUtils.isEmpty(registrationState) && "REGISTERED".equals(registrationState);
    }

    public void startEnterDetailsForgotPin() {
        putRegistrationState("ENTER_DETAILS");
        setReactivateInProgress(false);
        setPinBlocked(false);
        setForgotPinInProcess(true);
    }

    public String getReactivateUserId() {
        return mSharedPreferences.getString(BundleExtras.REACTIVATE_USERID, "");
    }

    public boolean hasBlockedPin() {
        return isPinBlocked();
    }

    /**
     * Removes the registration, reactivation and PIN keys, but leaves the refresh data that
     * refreshState clears.
     */
    @Override
    public void reset() {
        removePreference(KEY_FORGOT_PIN_REQUEST_SENT);
        removePreference(KEY_REACTIVATION_CODE_SENT);
        removePreference(KEY_REGISTRATION_PARAMETERS);
        removePreference(BundleExtras.FORGOT_PIN_IN_PROCESS);
        removePreference(BundleExtras.REACTIVATE_USERID);
        removePreference(BundleExtras.REACTIVATE_IN_PROGRESS);
        removePreference(BundleExtras.PIN_IS_BLOCKED);
        removePreference(BundleExtras.REACTIVATION_PHONE_DIGITS);
        removePreference(BundleExtras.REGISTRATION_STATE);
    }

    /**
     * Unlike clearRegistration, this keeps the reactivation user id, phone digits and registration
     * parameters.
     */
    void revokeAccountInstance() {
        putRegistrationState("ACCOUNT_INSTANCE_REVOKED");
        setReactivateInProgress(false);
        setPinBlocked(false);
        setForgotPinInProcess(false);
        refreshState();
    }

    void setReactivateUserId(final String userId) {
        storePreference(BundleExtras.REACTIVATE_USERID, userId);
    }

    public void setForgotPinRequestSent(boolean sent) {
        storePreference(KEY_FORGOT_PIN_REQUEST_SENT, sent);
    }

    /**
     * Writes straight to the app-wide preferences, so it can run before any SdkSession exists.
     */
    static void setPinBlocked(final boolean value) {
        final SharedPreferences preferences = getSettings();
        final SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(BundleExtras.PIN_IS_BLOCKED, value);
        editor.apply();
    }

    static void setForgotPinInProcess(final boolean in) {
        final SharedPreferences preferences = getSettings();
        final SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(BundleExtras.FORGOT_PIN_IN_PROCESS, in);
        editor.apply();
    }

    /**
     * Refresh data is cleared here, so a reactivation starts without earlier refresh state.
     */
    public void startEnterDetailsWithUserId(final String userId) {
        putRegistrationState("ENTER_DETAILS");
        setReactivateInProgress(true);
        setReactivateUserId(userId);
        setPinBlocked(false);
        setForgotPinInProcess(false);
        refreshState();
    }

    public void setReactivationCodeSent(boolean sent) {
        storePreference(KEY_REACTIVATION_CODE_SENT, sent);
    }

    private void setReactivationPhoneDigits(final String phoneDigits) {
        storePreference(BundleExtras.REACTIVATION_PHONE_DIGITS, phoneDigits);
    }

    public boolean isRefreshed() {
        final RefreshPreferences refresh = new RefreshPreferences(mSharedPreferences);
        return refresh.isRefreshInProgress();
    }

    void setReactivateInProgress(boolean value) {
        storePreference(BundleExtras.REACTIVATE_IN_PROGRESS, value);
    }

    public void storeRegistrationParameters(final HashMap<String, String> regParams) {
        final SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(KEY_REGISTRATION_PARAMETERS, serializer.toJson(regParams));
        editor.apply();
    }

    /**
     * The TypeToken keeps the generic HashMap<String, String> type so Gson builds that map from
     * the JSON.
     */
    final static Type MAP_TYPE = new TypeToken<HashMap<String, String>>(){}.getType();

    /**
     * Phone digits are written only when non-empty, so an empty value leaves any digits stored
     * earlier in place; the code-sent flag is set either way.
     */
    public void startReactivation(final String userId, final String phoneDigits) {
        startEnterDetailsWithUserId(userId);
        if(!TextUtils.isEmpty(phoneDigits)) {
            setReactivationPhoneDigits(phoneDigits);
        }
        setReactivationCodeSent(true);
    }

}
