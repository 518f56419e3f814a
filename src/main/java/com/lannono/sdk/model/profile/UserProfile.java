package com.lannono.sdk.model.profile;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import app.callbacks.ToggleCallback;

import com.lannono.core.AppCore;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's profile as the screens show and edit it: the callsign, the backend ids, the name, the picture,
 * the e-mail addresses and the phone numbers.
 */
public class UserProfile implements Parcelable {

    private final String callsign;
    private String userId;
    private String profileId;
    private String firstName;
    private String lastName;
    private String imageUri;
    private final List<Email> emails = new ArrayList<>();
    private final List<PhoneNumber> phoneNumbers = new ArrayList<>();

    /**
     * A profile of the user whose callsign (the user id on the backend) is {@code callsign}.
     */
    public UserProfile(String callsign) {
        this.callsign = callsign;
        this.userId = callsign;
    }

    public UserProfile(UserProfile other) {
        this.callsign = other.callsign;
        this.userId = other.userId;
        this.profileId = other.profileId;
        this.firstName = other.firstName;
        this.lastName = other.lastName;
        this.imageUri = other.imageUri;
        for (Email email : other.emails) {
            emails.add(new Email(email));
        }
        for (PhoneNumber phoneNumber : other.phoneNumbers) {
            phoneNumbers.add(new PhoneNumber(phoneNumber));
        }
    }

    protected UserProfile(Parcel in) {
        callsign = in.readString();
        userId = in.readString();
        profileId = in.readString();
        firstName = in.readString();
        lastName = in.readString();
        imageUri = in.readString();
        in.readTypedList(emails, Email.CREATOR);
        in.readTypedList(phoneNumbers, PhoneNumber.CREATOR);
    }

    public static final Creator<UserProfile> CREATOR = new Creator<UserProfile>() {
        @Override
        public UserProfile createFromParcel(Parcel in) {
            return new UserProfile(in);
        }

        @Override
        public UserProfile[] newArray(int size) {
            return new UserProfile[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(callsign);
        dest.writeString(userId);
        dest.writeString(profileId);
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(imageUri);
        dest.writeTypedList(emails);
        dest.writeTypedList(phoneNumbers);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    // region Accessors

    public String getCallsign() {
        return callsign;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getProfileId() {
        return profileId;
    }

    public void setProfileId(String profileId) {
        this.profileId = profileId;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    /**
     * The first and the last name, joined by a space.
     */
    public String getName() {
        StringBuilder name = new StringBuilder();
        if (!TextUtils.isEmpty(firstName)) {
            name.append(firstName.trim());
        }
        if (!TextUtils.isEmpty(lastName)) {
            if (name.length() > 0) {
                name.append(' ');
            }
            name.append(lastName.trim());
        }
        return name.toString();
    }

    /**
     * The name, or the callsign when the profile has no name.
     */
    public String getDisplayName() {
        String name = getName();
        return TextUtils.isEmpty(name) ? callsign : name;
    }

    /**
     * The picture's path on the backend.
     */
    public String getImageUri() {
        return imageUri;
    }

    public void setImageUri(String imageUri) {
        this.imageUri = imageUri;
    }

    /**
     * The picture's full address, or null when the profile has no picture.
     */
    public String getImageUrl() {
        return TextUtils.isEmpty(imageUri) ? null : AppCore.getBaseUrl() + imageUri;
    }

    /**
     * The e-mail addresses (the list itself, so that it can be filled).
     */
    public List<Email> getEmails() {
        return emails;
    }

    /**
     * The address of the first e-mail, or null.
     */
    public String getEmail() {
        return emails.isEmpty() ? null : emails.get(0).getAddress();
    }

    /**
     * The phone numbers (the list itself, so that it can be filled).
     */
    public List<PhoneNumber> getPhoneNumbers() {
        return phoneNumbers;
    }

    // endregion

    // region Updates

    /**
     * Checks {@code address} and, when it is a valid address, makes it the profile's e-mail.
     */
    public void updateEmail(String address, final ToggleCallback callback) {
        final Email email = new Email(address);
        email.registerWith(new ToggleCallback() {
            @Override
            public void onToggled(boolean valid) {
                if (valid) {
                    emails.clear();
                    emails.add(email);
                }
                callback.onToggled(valid);
            }

            @Override
            public void onError() {
                callback.onError();
            }
        });
    }

    /**
     * Checks {@code phoneNumber} and, when it is valid, makes it the profile's phone number.
     */
    public void updatePhoneNumber(final PhoneNumber phoneNumber, final PhoneNumberUpdateCallback callback) {
        phoneNumber.appendTo(new ToggleCallback() {
            @Override
            public void onToggled(boolean valid) {
                if (valid) {
                    phoneNumbers.clear();
                    phoneNumbers.add(phoneNumber);
                    callback.onSuccess();
                } else {
                    callback.onInvalidPhoneNumber();
                }
            }

            @Override
            public void onError() {
                callback.onFailure();
            }
        });
    }

    /**
     * Checks {@code phoneNumber} and adds it when it is valid and not already in the profile.
     */
    public void addPhoneNumber(final PhoneNumber phoneNumber, final PhoneAddListener listener) {
        phoneNumber.appendTo(new ToggleCallback() {
            @Override
            public void onToggled(boolean valid) {
                if (!valid) {
                    listener.onInvalid();
                } else if (containsPhoneNumber(phoneNumber)) {
                    listener.onDuplicate();
                } else {
                    phoneNumbers.add(phoneNumber);
                    listener.onSuccess();
                }
            }

            @Override
            public void onError() {
                listener.onInvalid();
            }
        });
    }

    public void removePhoneNumber(PhoneNumber phoneNumber) {
        for (int i = 0; i < phoneNumbers.size(); i++) {
            if (isSameNumber(phoneNumbers.get(i), phoneNumber)) {
                phoneNumbers.remove(i);
                return;
            }
        }
    }

    private boolean containsPhoneNumber(PhoneNumber phoneNumber) {
        for (PhoneNumber existing : phoneNumbers) {
            if (isSameNumber(existing, phoneNumber)) {
                return true;
            }
        }
        return false;
    }

    // A number is the same when both its region and its digits are.
    private static boolean isSameNumber(PhoneNumber a, PhoneNumber b) {
        return TextUtils.equals(a.getRegion(), b.getRegion()) && TextUtils.equals(a.getNationalNumber(), b.getNationalNumber());
    }

    // endregion

    public interface PhoneAddListener {
        void onInvalid();

        void onDuplicate();

        void onSuccess();
    }

    public interface PhoneNumberUpdateCallback {
        void onSuccess();

        void onInvalidPhoneNumber();

        void onFailure();
    }
}
