/*
 * Wraps a list of activity items as a Payload, storing and returning the very list reference
 * passed in.
 */
package com.lannono.sdk.internal;

import com.lannono.core.network.model.ActivityItem;

import java.util.ArrayList;

public class ActivityList implements Payload {

    private ArrayList<ActivityItem> activities;

    public ActivityList(ArrayList<ActivityItem> activities) {
        this.activities = activities;
    }

    public ArrayList<ActivityItem> getActivities() {
        return activities;
    }
}
