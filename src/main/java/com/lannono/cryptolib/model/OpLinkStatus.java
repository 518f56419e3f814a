/*
 * Immutable snapshot of a link's state: whether it is connected and linked, its link id, and an
 * array of codes.
 */
package com.lannono.cryptolib.model;

public class OpLinkStatus {
    private final boolean connected;
    private final boolean linked;
    private final String linkId;
    private final int[] codes;

    public OpLinkStatus(boolean connected, boolean linked, String linkId, int[] codes) {
        this.connected = connected;
        this.linked = linked;
        this.linkId = linkId;
        this.codes = codes;
    }

    /**
     * Returns the stored array directly, so a caller's changes to it show through this object.
     */
    public int[] getCodes() {
        return codes;
    }

    public boolean isLinked() {
        return linked;
    }

    public String getLinkId() {
        return linkId;
    }

    public boolean isConnected() {
        return connected;
    }
}
