package com.lannono.android.callsign.network.model;

import java.io.Serializable;

/**
 * An entry of a {@link ConnectionGroup}.
 */
public class GroupItem implements Serializable {

    private final String name;

    public GroupItem(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
