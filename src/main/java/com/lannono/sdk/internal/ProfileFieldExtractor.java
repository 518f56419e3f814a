package com.lannono.sdk.internal;

import android.text.TextUtils;

import com.lannono.core.network.model.Field;
import com.lannono.core.network.model.Profile;
import com.lannono.sdk.model.profile.Email;
import com.lannono.sdk.model.profile.PhoneNumber;
import com.lannono.sdk.model.profile.UserProfile;

import java.util.ArrayList;
import java.util.List;

/**
 * Converts between the backend's profile (a list of typed {@link Field}s, see {@link ProfileFields})
 * and the app's {@link UserProfile}.
 */
public class ProfileFieldExtractor {

    private static final String VERIFIED = "VALIDATED";

    /**
     * A profile that the backend sent is usable when it names its user.
     */
    public static boolean isValid(Profile profile) {
        return profile != null && !TextUtils.isEmpty(profile.getUserID());
    }

    public static Profile createProfile(String userId, String profileId, List<Field> fields) {
        return new Profile(userId, profileId, fields);
    }

    /**
     * The fields that stand for the user profile's names, picture, e-mails and phone numbers.
     */
    public static List<Field> extractFields(UserProfile userProfile) {
        List<Field> fields = new ArrayList<>();
        addValue(fields, ProfileFields.FIRST_NAME, userProfile.getFirstName());
        addValue(fields, ProfileFields.LAST_NAME, userProfile.getLastName());
        addValue(fields, ProfileFields.IMAGE, userProfile.getImageUri());
        List<Email> emails = userProfile.getEmails();
        for (int i = 0; i < emails.size(); i++) {
            Email email = emails.get(i);
            fields.add(new Field(email.getDisplayName(), email.getAddress(), ProfileFields.EMAIL, i == 0, null,
                    email.getKey()));
        }
        List<PhoneNumber> phoneNumbers = userProfile.getPhoneNumbers();
        for (int i = 0; i < phoneNumbers.size(); i++) {
            PhoneNumber phoneNumber = phoneNumbers.get(i);
            List<Field> parts = new ArrayList<>();
            parts.add(new Field(null, phoneNumber.getCountryCode(), ProfileFields.COUNTRY_CODE, false));
            parts.add(new Field(null, phoneNumber.getRegion(), ProfileFields.COUNTRY, false));
            fields.add(new Field(null, phoneNumber.getNationalNumber(), ProfileFields.PHONE_NUMBER, i == 0, parts,
                    phoneNumber.getInstanceId()));
        }
        return fields;
    }

    private static void addValue(List<Field> fields, String type, String value) {
        if (!TextUtils.isEmpty(value)) {
            fields.add(new Field(null, value, type, true));
        }
    }

    /**
     * The stored profile with its fields replaced by those of the edited user profile; a field whose value is
     * unchanged keeps its id.
     */
    public Profile buildUpdateRequest(UserProfile userProfile, Profile rawProfile) {
        List<Field> fields = extractFields(userProfile);
        for (Field field : fields) {
            for (Field stored : rawProfile.getFields()) {
                if (TextUtils.equals(field.getType(), stored.getType()) && TextUtils.equals(field.getValue(), stored.getValue())) {
                    field.setFieldID(stored.getFieldID());
                }
            }
        }
        return createProfile(rawProfile.getUserID(), rawProfile.getProfileId(), fields);
    }

    public UserProfile toUserProfile(Profile profile) {
        UserProfile userProfile = new UserProfile(profile.getUserID());
        userProfile.setUserId(profile.getUserID());
        userProfile.setProfileId(profile.getProfileId());
        userProfile.setImageUri(profile.getImageUri());
        for (Field field : profile.getFields()) {
            String type = field.getType();
            if (ProfileFields.FIRST_NAME.equals(type)) {
                userProfile.setFirstName(field.getValue());
            } else if (ProfileFields.LAST_NAME.equals(type)) {
                userProfile.setLastName(field.getValue());
            } else if (ProfileFields.IMAGE.equals(type) && TextUtils.isEmpty(userProfile.getImageUri())) {
                userProfile.setImageUri(field.getValue());
            } else if (ProfileFields.EMAIL.equals(type)) {
                userProfile.getEmails().add(new Email(field.getLabel(), field.getValue(), field.getValidationStatus(),
                        VERIFIED.equals(field.getValidationStatus())));
            } else if (ProfileFields.PHONE_NUMBER.equals(type)) {
                String countryCode = null;
                String region = null;
                if (field.getSubFields() != null) {
                    for (Field part : field.getSubFields()) {
                        if (ProfileFields.COUNTRY_CODE.equals(part.getType())) {
                            countryCode = part.getValue();
                        } else if (ProfileFields.COUNTRY.equals(part.getType())) {
                            region = part.getValue();
                        }
                    }
                }
                userProfile.getPhoneNumbers().add(new PhoneNumber(countryCode, region, field.getValue(),
                        field.getValidationStatus(), VERIFIED.equals(field.getValidationStatus())));
            }
        }
        return userProfile;
    }
}
