/*
 * Models the rows of a profile screen: a header text, plus field rows for name, phone and email
 * that each give a display value, a label resource and a validation status. Each item reports the
 * view type that decides its layout, and field items pass taps on to the ItemActions they were
 * built with. ItemComparator orders any mix of items by their display text.
 */
package com.lannono.android.callsign.adapter;

import app.common.phone.region.RegionProvider;

import com.lannono.app.R;
import com.lannono.sdk.model.profile.Email;
import com.lannono.sdk.model.profile.PhoneNumber;

import java.util.Comparator;

public abstract class ProfileItem {
    /**
     * These values are the keys for the factories in ProfileAdapter's RowInflater, and
     * SectionedAdapter shifts them up by one.
     */
    static final int VIEW_TYPE_HEADER = 0;
    static final int VIEW_TYPE_FIELD = 1;
    static final int VIEW_TYPE_NEEDS_VALIDATION = 2;

    public abstract String getDisplayValue();

    public abstract int getViewType();

    /**
     * The default does nothing; HeaderItem keeps it, and the field items override it to call their
     * action.
     */
    public void onClick() {
    }

    /**
     * Callbacks the host implements; items call them on taps and RowBinder calls them on verify
     * taps.
     */
    public interface ItemActions {
        void onNameClicked();

        void onVerifyEmailClicked(ProfileItem.EmailItem item);

        void onPhoneClicked(PhoneNumber phone);

        void onEmailClicked(Email es);
    }

    public static class HeaderItem extends ProfileItem {
        private final String text;

        public HeaderItem(String text) {
            this.text = text;
        }

        @Override
        public String getDisplayValue() {
            return text;
        }

        @Override
        public int getViewType() {
            return VIEW_TYPE_HEADER;
        }
    }

    public static class NameItem extends ProfileItem.FieldItem {
        private final String name;
        private final ItemActions actions;

        public NameItem(String name, ItemActions actions) {
            this.name = name;
            this.actions = actions;
        }

        @Override
        public String getDisplayValue() {
            return name;
        }

        @Override
        public void onClick() {
            actions.onNameClicked();
        }

        @Override
        public int getViewType() {
            return ProfileItem.VIEW_TYPE_FIELD;
        }

        @Override
        public int getLabelRes() {
            return R.string.profile_field_name;
        }

        /**
         * Fixed, so a name row always gets the validated accessibility description.
         */
        @Override
        public String getValidationStatus() {
            return "VALIDATED";
        }

    }

    public static class PhoneItem extends ProfileItem.FieldItem {
        private final PhoneNumber phone;
        private final ItemActions actions;

        public PhoneItem(PhoneNumber phone, ItemActions actions) {
            this.phone = phone;
            this.actions = actions;
        }

        @Override
        public String getDisplayValue() {
            // Formatted on each call for whatever region RegionProvider reports at that moment.
            return phone.formatInternational(RegionProvider.getRegion());
        }

        @Override
        public void onClick() {
            actions.onPhoneClicked(phone);
        }

        @Override
        public String getValidationStatus() {
            // Returns the phone's instance id as the status, which RowBinder compares with
            // "VALIDATED".
            return phone.getInstanceId();
        }

        @Override
        public int getViewType() {
            return VIEW_TYPE_FIELD;
        }


        @Override
        public int getLabelRes() {
            return R.string.profile_field_phone;
        }
    }

    public static class EmailItem extends ProfileItem.FieldItem {
        private final Email email;
        private final ItemActions actions;

        public EmailItem(Email email, ItemActions actions) {
            this.email = email;
            this.actions = actions;
        }

        @Override
        public String getDisplayValue() {
            return email.getAddress();
        }

        @Override
        public int getViewType() {
            // For example, a key of "VALIDATED" gives a plain field row, and any other key, null
            // included, gives a row with a verify button.
            return "VALIDATED".equals(email.getKey()) ? ProfileItem.VIEW_TYPE_FIELD : ProfileItem.VIEW_TYPE_NEEDS_VALIDATION;
        }

        @Override
        public void onClick() {
            actions.onEmailClicked(email);
        }

        @Override
        public String getValidationStatus() {
            return email.getKey();
        }

        public Email getEmail() {
            return email;
        }

        @Override
        public int getLabelRes() {
            return R.string.profile_field_email;
        }

    }

    public static abstract class FieldItem extends ProfileItem {
        public abstract int getLabelRes();

        public abstract String getValidationStatus();
    }

    public static class ItemComparator implements Comparator<ProfileItem> {
        @Override
        public int compare(ProfileItem lhs, ProfileItem rhs) {
            // Uses plain String.compareTo, so the order goes by UTF-16 code units and is case
            // sensitive: "Zoe" sorts before "adam". A null display value on the left throws
            // NullPointerException.
            return lhs.getDisplayValue().compareTo(rhs.getDisplayValue());
        }
    }
}
