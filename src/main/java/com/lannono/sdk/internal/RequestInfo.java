package com.lannono.sdk.internal;

/**
 * Describes a request handed to the key helper: who sends it, the component it is for, and what it is.
 */
public class RequestInfo {

    private final String source;
    private final String component;
    private final String description;

    public RequestInfo(String source, String component, String description) {
        this.source = source;
        this.component = component;
        this.description = description;
    }

    public String getSource() {
        return source;
    }

    public String getComponent() {
        return component;
    }

    public String getDescription() {
        return description;
    }
}
