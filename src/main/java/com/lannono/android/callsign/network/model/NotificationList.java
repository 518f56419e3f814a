/*
 * Wraps a list of notification type names for Gson; NotificationType groups the string constants
 * for those names.
 */
package com.lannono.android.callsign.network.model;

import com.google.gson.annotations.Expose;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;

public class NotificationList {

    @Expose private final ArrayList<NotificationType> items;

    public NotificationList(ArrayList<NotificationType> items) {
        this.items = items;
    }

    /**
     * Source retention drops the annotation at compile time, so only its string constants remain
     * at runtime.
     */
    @Retention(RetentionPolicy.SOURCE) public @interface NotificationType {

        String NEW_CONNECTION_REQUESTS = "NEW_CONNECTION_REQUESTS";

        String UPDATED_CONNECTIONS = "UPDATED_CONNECTIONS";

        String CALLSIGN_NEWS = "CALLSIGN_NEWS";

        String ACCEPTED_CONNECTION_REQUESTS = "ACCEPTED_CONNECTION_REQUESTS";

        String MANDATORY = "MANDATORY";
    }
}
