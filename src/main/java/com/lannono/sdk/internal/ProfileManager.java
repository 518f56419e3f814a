package com.lannono.sdk.internal;

import android.text.TextUtils;

import app.callbacks.ToggleCallback;

import com.lannono.core.network.model.DomainField;
import com.lannono.sdk.model.profile.Email;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Checks profile values against the validation rules of their domain fields before they go into the profile:
 * the e-mail, and a first and last name. The fields come from the domain configuration (FieldGroup), which is
 * fetched again when a field is not known yet.
 */
final class ProfileManager {

    static final String EMAIL_KEY = "email";
    static final String FIRST_NAME_KEY = "firstName";
    static final String LAST_NAME_KEY = "lastName";

    private final FieldGroup group;

    ProfileManager(FieldGroup group) {
        this.group = group;
    }

    /** Answers whether the e-mail address fits the e-mail field's rule. */
    void updateEmail(Email email, ToggleCallback callback) {
        callback.onToggled(group.isValid(EMAIL_KEY, email.getAddress()));
    }

    /** Answers whether both names fit the rules of their fields. */
    void updateValues(String first, String second, ToggleCallback callback) {
        callback.onToggled(group.isValid(FIRST_NAME_KEY, first) && group.isValid(LAST_NAME_KEY, second));
    }

    /** The domain fields known so far, by key, and how to fetch the ones still missing. */
    static final class FieldGroup {

        /** Fetches the domain configuration again; the answer goes to the callback. */
        interface ConfigLoader {
            void load(DomainFetchCallback callback);
        }

        /** Told when a field is known, or that it could not be had. */
        interface FieldListener {
            void onLoaded(String key);

            void onFailed();
        }

        /** A listener of one field whose failure is reported as an error to the waiting callback. */
        abstract static class FieldCallback implements FieldListener {
            private final ToggleCallback parentCallback;

            FieldCallback(ToggleCallback parentCallback) {
                this.parentCallback = parentCallback;
            }

            @Override
            public void onFailed() {
                parentCallback.onError();
            }
        }

        /** A listener of several fields: it goes on once all of them are known. */
        abstract static class MultiFieldCallback implements FieldListener {
            private final ToggleCallback parentCallback;
            private final Set<String> pending = new HashSet<>();

            MultiFieldCallback(ToggleCallback parentCallback, String[] keys) {
                this.parentCallback = parentCallback;
                for (String key : keys) {
                    pending.add(key);
                }
            }

            abstract void onAllLoaded();

            @Override
            public final void onLoaded(String key) {
                if (pending.remove(key) && pending.isEmpty()) {
                    onAllLoaded();
                }
            }

            @Override
            public void onFailed() {
                parentCallback.onError();
            }
        }

        final ConfigLoader configLoader;
        final ErrorHandler requestContext;
        final Map<String, DomainField> fields = new HashMap<>();

        FieldGroup(ConfigLoader configLoader, ErrorHandler requestContext) {
            this.configLoader = configLoader;
            this.requestContext = requestContext;
        }

        /** Makes the field known (from the store, else from a fresh domain configuration), then tells the listener. */
        void load(String key, FieldListener listener) {
            if (fields.containsKey(key)) {
                listener.onLoaded(key);
                return;
            }
            FetchDomainTask.fetch(key, new CachedFieldConsumer(this, key, listener));
        }

        boolean isValid(String key, String value) {
            DomainField field = fields.get(key);
            if (field == null) {
                return false;
            }
            if (TextUtils.isEmpty(value)) {
                return !field.isRequired();
            }
            String rule = field.getValidationRule();
            return TextUtils.isEmpty(rule) || value.matches(rule);
        }
    }
}
