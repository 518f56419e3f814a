/*
 * Turns a profiling completion into a single Rx result. complete reports success with a
 * ServiceConfig carrying the session id when the status is THM_OK and the id is non-empty, and
 * reports failure otherwise. Each path clears the emitter after use, so at most one value or error
 * is ever emitted. Every entry point is synchronized on the instance. Failures map the status to
 * an error code and emit an ApiException whose message includes tmDetail when present.
 */
package com.lannono.sdk.internal;

import io.reactivex.SingleEmitter;

import com.threatmetrix.TrustDefender.a_2;

public class ThreatMetrixProfileCallback implements ProfileContext {
    private static final String TAG = "com.lannono.sdk.internal.DiKOAcuhtQfcVVY";

    private SingleEmitter<ServiceConfig> callback;
    private final SessionInfo tmDetail;
    private final TmErrorMapper errorMapper;

    private SystemHelper systemHelper = new SystemHelper();

    public ThreatMetrixProfileCallback(SingleEmitter<ServiceConfig> callback,
                                       SessionInfo tmDetail,
                                       TmErrorMapper errorMapper) {
        this.callback = callback;
        this.tmDetail = tmDetail;
        this.errorMapper = errorMapper;
    }

    private String statusToString(ThmStatus statusCode) {
        String errorStatus = statusCode != null? statusCode.toString() : "(status is null)";
        return errorStatus;
    }

    @Override
    public synchronized void complete(a_2.b_2 result) {
        if (result != null) {
            // For example, THM_OK with an empty session id still counts as failure, and THM_OK is
            // then passed to the error mapper.
            final boolean success = result.b() == ThmStatus.THM_OK
                    && !systemHelper.isNullOrEmpty(result.a());
            if (success) {
                final ServiceConfig outputData = new ServiceConfig();
                outputData.setSessionId(result.a());

                notifySuccess(outputData);
            } else {
                notifyFailure(result.b());
            }
        } else {
            // A null result reaches errorMapper.toErrorCode as a null status.
            notifyFailure((ThmStatus)null);
        }

        // After the first completion, any later complete or notifyFailure call finds callback null
        // and emits nothing.
        callback = null;
    }

    private synchronized void notifySuccess(final ServiceConfig result) {
        if (callback != null) {
            callback.onSuccess(result);
        }
        callback = null;
    }

    /**
     * notifyFailure is public, so outside code can end the Single early; once callback is null it
     * still computes an error code but emits nothing.
     */
    public synchronized void notifyFailure(final ThmStatus statusCode) {
        final int errorCode = errorMapper.toErrorCode(statusCode);
        if (statusCode != null) {
            new StringBuilder().append("TM: register profile failed with status code:").append(statusToString(statusCode)).toString();
        }
        if (callback != null) {
            final String message = buildMessage(errorCode, tmDetail);
            callback.onError(new ApiException(message, errorCode));
        }
        callback = null;
    }
    /**
     * Example: errorCode 7 with a null tmDetail gives "TM failed: \t error: 7"; with a tmDetail
     * present, its toString appears between the prefix and the error part.
     */
    private String buildMessage(int errorCode, SessionInfo tmDetail) {
        return tmDetail != null ?
                new StringBuilder().append("TM failed: \t ").
                        append(tmDetail.toString()).append("\t error: ").append(errorCode).
                        toString() :
                "TM failed: \t error: " + String.valueOf(errorCode);
    }
}
