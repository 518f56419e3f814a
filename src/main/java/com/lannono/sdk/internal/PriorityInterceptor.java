package com.lannono.sdk.internal;

import okhttp3.Interceptor;

/**
 * An interceptor that {@link RetrofitProvider} runs before the others of a client.
 */
public interface PriorityInterceptor extends Interceptor {
}
