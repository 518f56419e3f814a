/*
 * Named, serializable container of ConnectionGroup entries; the group list starts empty and
 * getGroups returns the list itself, so changes made through it change the catalog.
 */
package com.lannono.android.callsign.network.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ConnectionCatalog implements Serializable {

    private String name;

    private List<ConnectionGroup> groups = new ArrayList<>();

    public ConnectionCatalog(String catalogName) {
        name = catalogName;
    }

    public String getName() {
        return name;
    }

    public List<ConnectionGroup> getGroups() {
        return groups;
    }
}
