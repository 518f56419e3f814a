/*
 * Mutable set of options for one request: a type fixed at construction, int message and title
 * values, a description, four flags and a flow listener. The setters return the same instance for
 * chaining, and build returns that instance too, so the builder itself is the request object.
 * Unset options read back as 0, null or false, except followRedirects, which starts true.
 */
package com.lannono.sdk.internal;

public final class RequestBuilder {

    private final int type;
    private int message;
    private String description;
    private int title;
    private boolean defaults = false;
    private boolean followRedirects = true;
    private boolean enabled = false;
    private boolean async = false;
    private BaseTask.FlowListener listener = null;

    public RequestBuilder(final int type) {
        this.type = type;
    }

    public final RequestBuilder setMessage(int message) {
        this.message = message;
        return this;
    }

    public final int getType() {
        return type;
    }

    public final RequestBuilder setListener(final BaseTask.FlowListener listener) {
        this.listener = listener;
        return this;
    }

    public final boolean isFollowRedirects() {
        return followRedirects;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    /**
     * Only switches the flag on; as with async, nothing here switches it back off.
     */
    public final RequestBuilder withDefaults() {
        this.defaults = true;
        return this;
    }

    public final boolean hasDefaults() {
        return defaults;
    }

    public final int getMessage() {
        return message;
    }

    public final BaseTask.FlowListener getListener() {
        return listener;
    }

    public final RequestBuilder withTitle(final int title) {
        this.title  = title;
        return this;
    }

    public final int getTitle() {
        return title;
    }

    public final boolean isAsync() {
        return async;
    }

    public final String getDescription() {
        return description;
    }

    public final RequestBuilder async() {
        this.async = true;
        return this;
    }

    public final RequestBuilder setFollowRedirects(final boolean followRedirects) {
        this.followRedirects = followRedirects;
        return this;
    }

    public final RequestBuilder setEnabled(final boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public final RequestBuilder setDescription(final String description) {
        this.description = description;
        return this;
    }

    /**
     * No copy is made: calling a setter after build changes the already built request.
     */
    public final RequestBuilder build() {
        return this;
    }
}
