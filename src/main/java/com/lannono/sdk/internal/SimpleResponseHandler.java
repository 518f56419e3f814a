/*
 * Holds shared string keys naming a response type and a request body.
 */
package com.lannono.sdk.internal;

public class SimpleResponseHandler {
    public static final String RESPONSE_TYPE_KEY = "response_type";

    public static final String REQUEST_BODY_KEY = "OP_LINK_REQUEST_BODY";
}
