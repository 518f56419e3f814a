/*
 * Maps Retrofit responses for a profile request onto ProfileListener events. Status 200 or 202
 * delivers the body, or reports an error when the body is null. Any other success code is logged
 * and reported as an error. Error responses are routed by HTTP code: 409 signals a conflict, 422 a
 * validation error, and 427 or 428 parse a profile out of the error body for onProfileUpdate. Code
 * 429 reports the error body's user message, and other codes go to the ErrorHandler. An
 * IOException while reading a body ends in onError(null).
 */
package com.lannono.sdk.internal;

import com.google.gson.Gson;

import com.lannono.core.AppCore;
import com.lannono.core.network.model.Profile;
import com.lannono.core.util.Log;

import java.io.IOException;

import okhttp3.Headers;
import okhttp3.ResponseBody;

import retrofit2.Call;

public class ProfileCallback extends BaseCallback<Profile> {
    /**
     * Used as the prefix of logged messages and as the log tag.
     */
    private static final String TAG = "com.lannono.sdk.internal.ZVNbVVHd9lMKRxE";
    private final ProfileListener listener;
    private final Gson jsonSerializer;

    public interface ProfileListener {
        void onConflict();

        void onError(String str);

        void onProfileUpdate(Profile profile);

        void onSuccess(Profile profile);

        void onValidationError();
    }

    /**
     * Returns an empty string when the parsed body carries no error object, so listeners get ""
     * rather than null in that case.
     */
    private String parseErrorMessage(ResponseBody responseBody) throws IOException {
        ErrorResponse2 parseError = ResponseParser.parse(responseBody);
        if (parseError.getError() != null) {
            return parseError.getError().getUserMessage();
        }
        return "";
    }

    private void handleParseError(ResponseBody errorBody) throws IOException {
        this.listener.onError(parseErrorMessage(errorBody));
    }

    /**
     * Lets a Gson instance be supplied; the public constructor creates a new one.
     */
    ProfileCallback(ErrorHandler resultHandler, ProfileListener listener, Gson jsonSerializer) {
        super(resultHandler);
        this.listener = listener;
        this.jsonSerializer = jsonSerializer;
    }

    public ProfileCallback(ErrorHandler resultHandler, ProfileListener listener) {
        this(resultHandler, listener, new Gson());
    }

    @Override
    public void onSuccess(Profile response, Headers headers, int statusCode) {
        // For example, a 204 falls to the default branch, gets logged, and results in
        // onError(null).
        switch (statusCode) {
            case 200:
                deliverProfile(response);
                return;
            case 202:
                deliverProfile(response);
                return;
            default:
                AppCore.logMessage(new StringBuilder().append(TAG)
                        .append(" unexpected response code: ").append(statusCode).toString());
                this.listener.onError(null);
                return;
        }
    }

    private void deliverProfile(Profile profile) {
        if (profile != null) {
            this.listener.onSuccess(profile);
        } else {
            this.listener.onError(null);
        }
    }

    @Override
    public void onFailure(Call<Profile> call, Throwable t) {
        // The failed request is logged before the listener is told. The message comes from the
        // ErrorHandler, or is null when there is none.
        logFailure(TAG, call.request(), t);
        ErrorHandler resultHandler = this.errorHandler;
        this.listener.onError(errorHandler != null ? errorHandler.messageFor(t) : null);
    }

    @Override
    public void onErrorResponse(ResponseBody errorBody, Headers headers, int httpCode) {
        try {
            // Example: 429 matches none of the inner branches, so control reaches handleParseError
            // below, which sends the body's user message.
            if (httpCode != 409) {
                if (httpCode == 422) {
                    this.listener.onValidationError();
                    return;
                } else if (httpCode == 427 || httpCode == 428) {
                    // The body is read as a string here. If the parsed error holds no data,
                    // onProfileUpdate still runs, with a null profile.
                    ApiResponse data = this.jsonSerializer.fromJson(errorBody.string(), ErrorResponse2.class).getError();
                    Profile profile = null;
                    if (data != null) {
                        profile = data.getObjectFromData("profile", Profile.class);
                    }
                    this.listener.onProfileUpdate(profile);
                    return;
                } else if (httpCode != 429) {
                    ErrorHandler resultHandler = this.errorHandler;
                    if (resultHandler != null) {
                        // Codes the handler knows are left to it entirely, and the listener is not
                        // notified here.
                        if (resultHandler.isKnownCode(httpCode)) {
                            this.errorHandler.handleErrorCode(httpCode, errorBody);
                            return;
                        } else {
                            this.listener.onError(this.errorHandler.getErrorMessage(errorBody));
                            return;
                        }
                    } else {
                        Log.e(TAG, "handleOnError but mApiErrorHandler is null");
                        this.listener.onError(null);
                        return;
                    }
                }
            } else {
                this.listener.onConflict();
                return;
            }
            handleParseError(errorBody);
        } catch (IOException e) {
            e.getMessage();
            this.listener.onError(null);
        }
    }
}
