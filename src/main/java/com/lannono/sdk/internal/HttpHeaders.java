package com.lannono.sdk.internal;

/**
 * Headers of a sealed backend answer (UpgradeResponseHandler): the payload, its GCM tag and iv, and the signature.
 */
public final class HttpHeaders {

    public static final String PAYLOAD = "X-Callsign-Payload";

    public static final String AUTH_TAG = "X-Callsign-AuthTag";

    public static final String INIT_VEC = "X-Callsign-IV";

    public static final String APP_BACKGROUND_MODE = "X-Callsign-Payload-Signature";

    private HttpHeaders() {
    }
}
