/*
 * Defines a fixed set of tracked screens, each a display name with a numeric id, which can be
 * passed in an Intent or Bundle as a Parcelable. Outside this class, new screens come only from a
 * Parcel, because the named constructor is private. Unparcelling builds a fresh object instead of
 * returning the constant, and equals is not overridden, so a screen read back from a Parcel must
 * be matched by getId, not by ==.
 */
package com.lannono.core.helper.analytics;

import android.os.Parcel;
import android.os.Parcelable;

@SuppressWarnings("UnusedDeclaration")
public class Screen implements Parcelable {
    /**
     * The ids below are unique but neither consecutive nor in declaration order: 9, 14 and 19 are
     * absent, and SETTINGS_DIRECTORY (35) sits between 13 and 15. Check the whole list before
     * picking an id for a new screen.
     */
    public static final Screen NOT_TRACKED = new Screen("Not tracked", 0);
    public static final Screen WELCOME = new Screen("Welcome", 1);
    public static final Screen CREATE_CALLSIGN = new Screen("Create Callsign", 2);
    public static final Screen CREATE_PROFILE = new Screen("Create Profile", 3);
    public static final Screen ACTIVITY = new Screen("Activity", 4);
    public static final Screen HAVE_CALLSIGN = new Screen("Have Callsign", 5);
    public static final Screen FORGOT_CALLSIGN = new Screen("Forgot Callsign", 6);
    public static final Screen TERMS_OF_USE = new Screen("Terms of use", 7);
    public static final Screen PRIVACY_POLICY = new Screen("Privacy Policy", 8);
    public static final Screen PASSCODE = new Screen("Passcode", 10);
    public static final Screen SETTINGS = new Screen("Settings", 11);
    public static final Screen SETTINGS_FORGOT_PIN_DIALOG = new Screen("Settings forgot pin dialog", 12);
    public static final Screen SETTINGS_NOTIFICATIONS = new Screen("Settings Notifications", 13);
    public static final Screen SETTINGS_DIRECTORY = new Screen("Settings Directory", 35);
    public static final Screen UPGRADE = new Screen("Upgrade", 15);
    public static final Screen WELCOME_EXISTING = new Screen("WELCOME_EXISTING", 16);
    public static final Screen SETTINGS_OPEN_SOURCE_LICENCE = new Screen("Settings Open source licences", 17);
    public static final Screen SETTINGS_DELETE_CALLSIGN = new Screen("Settings Delete Callsign dialog", 18);
    /**
     * Id 66 is the highest in the list, even though it sits among the settings dialogs.
     */
    public static final Screen SETTINGS_SIGN_OUT_CALLSIGN = new Screen("Settings Sign Out dialog", 66);
    public static final Screen PROFILE_ADD_INFORMATION = new Screen("Profile Add Information", 20);
    public static final Screen PROFILE_ADD_FIELD = new Screen("Profile Add Field", 21);
    public static final Screen PROFILE_EDIT_FIELD = new Screen("Profile Edit Field", 22);
    public static final Screen TRANSACTION = new Screen("Transaction", 23);
    public static final Screen TRANSACTION_DECLINE_DIALOG = new Screen("Transaction Decline dialog", 24);
    public static final Screen ACTIVITY_TRANSACTION_DETAIL = new Screen("Activity Transaction Detail", 25);
    public static final Screen REACTIVATE_CODE = new Screen("Reactivate Code", 31);
    public static final Screen FORGOT_PIN_CODE = new Screen("Forgot Pin Code", 32);
    public static final Screen PIN_BLOCKED_CODE = new Screen("Pin Blocked Code", 37);
    public static final Screen ACTIVITY_CORPORATE_DETAIL = new Screen("Activity Corporate Detail", 33);
    public static final Screen FREEZE_SWITCH = new Screen("Freeze Switch", 41);
    public static final Screen PROFILE_VIEW = new Screen("Profile View", 42);
    public static final Screen CHANGE_PIN = new Screen("Change PIN", 44);
    public static final Screen EDIT_PROFILE_PIN = new Screen("Verify PIN to Edit Profile", 45);
    public static final Screen DELETE_CALLSIGN_PIN = new Screen("Verify PIN to delete Callsign", 46);
    public static final Screen PASSCODE_PIN = new Screen("Verify PIN to generate Passcode", 47);
    public static final Screen CREATE_PROFILE_SET_PIN_PHONE_NUMBER_VERIFICATION = new Screen("Create profile - set PIN, verify Phone number", 48);
    public static final Screen EDIT_PROFILE_PHONE_VERIFICATION = new Screen("Edit profile - verify Phone number", 49);
    public static final Screen REACTIVATION_PIN_SECURITY_CODE = new Screen("Reactivation - verify Security code, enter PIN", 50);
    public static final Screen RESET_PIN_SECURITY_CODE_SET_NEW = new Screen("Reset PIN - verify Security code, set new PIN", 51);
    public static final Screen FREEZE_SWITCH_PIN = new Screen("Freeze Switch - Verify PIN", 52);
    public static final Screen KEY_REFRESH = new Screen("Key Refresh updating", 54);
    public static final Screen KEY_REFRESH_PIN = new Screen("Key Refresh PIN", 55);
    public static final Screen KILL_SWITCH = new Screen("Forced Reactivation - loading", 56);
    public static final Screen REACTIVATION_ENTER_INFO = new Screen("Reactivate Enter info", 57);
    public static final Screen REACTIVATION_BLOCKED = new Screen("Reactivation Blocked", 58);
    public static final Screen PHONE_VERIFICATION_METHOD_DIALOG = new Screen("Phone Verification method dialog", 59);
    public static final Screen GPS_PERMISSION = new Screen("Request GPS Access Screen", 60);
    public static final Screen GPS_PERMISSION_DECLINED = new Screen("GPS Access Declined", 61);
    public static final Screen GPS_PERMISSION_DECLINED_DO_NOT_SHOW_AGAIN = new Screen("GPS Access Declined - Do not show again", 62);
    public static final Screen PIN_PAD_TRANSACTION_DECLINE = new Screen("PIN Number Pad - Decline", 64);
    public static final Screen BIOMETRICS_DECLINE = new Screen("Biometric Authentication Declined", 65);

    /**
     * Both fields are final and set once by either constructor, so a Screen never changes after it
     * is built.
     */
    private final String mName;
    private final int mId;

    public int getId() {
        return mId;
    }

    /**
     * Private, so new named screens can only be added as constants here.
     */
    private Screen(String name, int id) {
        mName = name;
        mId = id;
    }

    public String getName() {
        return mName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes name then id; the Parcel constructor reads them back in the same order, so any
        // new field must be added to both at the same position.
        dest.writeString(mName);
        dest.writeInt(mId);
    }

    @SuppressWarnings("unchecked")
    public static final Creator<Screen> CREATOR
            = new Creator<Screen>() {
        // Returns a new Screen built from the parcel, not the matching constant, even when the
        // name and id equal one of them.
        public Screen createFromParcel(Parcel in) {
            return new Screen(in);
        }

        // The new array holds only nulls; the caller fills it.
        public Screen[] newArray(int size) {
            return new Screen[size];
        }
    };

    /**
     * Reads name before id to match writeToParcel; reading in another order would put the wrong
     * values into these fields.
     */
    protected Screen(Parcel in) {
        mName = in.readString();
        mId = in.readInt();
    }
}
