package com.lannono.sdk.internal;

/**
 * Names the caller of a key helper session (AuthPresenter): the calling class and the site key it works for.
 */
public final class SessionTag {

    private final String owner;
    private final String siteKey;

    public SessionTag(String owner, String siteKey) {
        this.owner = owner;
        this.siteKey = siteKey;
    }

    public String getOwner() {
        return owner;
    }

    public String getSiteKey() {
        return siteKey;
    }
}
