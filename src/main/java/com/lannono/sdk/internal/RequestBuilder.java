package com.lannono.sdk.internal;

public final class RequestBuilder {

    private final int type;
    private int method;
    private String url;
    private int priority;
    private boolean hasBody = false;
    private boolean followRedirects = true;
    private boolean cacheable = false;
    private boolean async = false;
    private Requester.ResponseListener listener = null;

    public RequestBuilder(final int type) {
        this.type = type;
    }

    public final RequestBuilder setMethod(int method) {
        this.method = method;
        return this;
    }

    public final int getType() {
        return type;
    }

    public final RequestBuilder setListener(final Requester.ResponseListener listener) {
        this.listener = listener;
        return this;
    }

    public final boolean isFollowRedirects() {
        return followRedirects;
    }

    public final boolean isCacheable() {
        return cacheable;
    }

    public final RequestBuilder withBody() {
        this.hasBody = true;
        return this;
    }

    public final boolean hasBody() {
        return hasBody;
    }

    public final int getMethod() {
        return method;
    }

    public final Requester.ResponseListener getListener() {
        return listener;
    }

    public final RequestBuilder setPriority(final int priority) {
        this.priority  = priority;
        return this;
    }

    public final int getPriority() {
        return priority;
    }

    public final boolean isAsync() {
        return async;
    }

    public final String getUrl() {
        return url;
    }

    public final RequestBuilder async() {
        this.async = true;
        return this;
    }

    public final RequestBuilder setFollowRedirects(final boolean followRedirects) {
        this.followRedirects = followRedirects;
        return this;
    }

    public final RequestBuilder setCacheable(final boolean cacheable) {
        this.cacheable = cacheable;
        return this;
    }

    public final RequestBuilder setUrl(final String url) {
        this.url = url;
        return this;
    }

    public final RequestBuilder build() {
        return this;
    }
}
