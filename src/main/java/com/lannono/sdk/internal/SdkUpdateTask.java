package com.lannono.sdk.internal;

/** Names the install/upgrade report that VersionedRequestClient runs through the key helper. */
public class SdkUpdateTask implements SessionInfo {

    private final int id;
    private final String name;

    public SdkUpdateTask(int id, String name) {
        this.id = id;
        this.name = name;
    }

    @Override
    public String toString() {
        return "SdkUpdateTask{id=" + id + ", name='" + name + "'}";
    }
}
