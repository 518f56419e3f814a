/*
 * Serializable group of GroupItem entries with a name, a description and a position that starts at
 * 0 and can be set later.
 */
package com.lannono.android.callsign.network.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ConnectionGroup implements Serializable {

    private String name;

    private int position = 0;

    private String description;

    /**
     * Package-private; the constructor replaces the empty default with its argument, so a null
     * argument leaves items null.
     */
    List<GroupItem> items = new ArrayList<>();

    public ConnectionGroup(String groupName, String groupDescription, List<GroupItem> items) {
        this.name = groupName;
        this.description = groupDescription;
        this.items = items;
    }

    public String getDescription() {
        return description;
    }

    public String getName() {
        return name;
    }

    public int getPosition() {
        return position;
    }

    public List<GroupItem> getItems() {
        return items;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
