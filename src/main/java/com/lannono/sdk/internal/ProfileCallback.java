package com.lannono.sdk.internal;

import b.c.c.f;

import com.lannono.core.AppCore;
import com.lannono.core.network.model.Profile;
import com.lannono.core.util.Log;

import java.io.IOException;

import okhttp3.Headers;
import okhttp3.ResponseBody;

import retrofit2.Call;

public class ProfileCallback extends BaseCallback<Profile> {
    private static final String TAG = "com.lannono.sdk.internal.ZVNbVVHd9lMKRxE";
    private final ProfileListener listener;
    private final f jsonSerializer;

    public interface ProfileListener {
        void onConflict();

        void onError(String str);

        void onProfileUpdate(Profile profile);

        void onSuccess(Profile profile);

        void onValidationError();
    }

    private String parseErrorMessage(ResponseBody responseBody) throws IOException {
        ErrorResponse parseError = ResponseParser.parseError(responseBody);
        if (parseError.getError() != null) {
            return parseError.getError().getUserMessage();
        }
        return "";
    }

    private void handleParseError(ResponseBody errorBody) throws IOException {
        this.listener.onError(parseErrorMessage(errorBody));
    }

    ProfileCallback(ResultHandler resultHandler, ProfileListener listener, f jsonSerializer) {
        super(resultHandler);
        this.listener = listener;
        this.jsonSerializer = jsonSerializer;
    }

    public ProfileCallback(ResultHandler resultHandler, ProfileListener listener) {
        this(resultHandler, listener, new f());
    }

    @Override
    public void onSuccess(Profile response, Headers headers, int statusCode) {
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
        logFailure(TAG, call.request(), t);
        ResultHandler resultHandler = this.resultHandler;
        this.listener.onError(resultHandler != null ? resultHandler.getErrorMessage(t) : null);
    }

    @Override
    public void onHttpError(ResponseBody errorBody, Headers headers, int httpCode) {
        try {
            if (httpCode != 409) {
                if (httpCode == 422) {
                    this.listener.onValidationError();
                    return;
                } else if (httpCode == 427 || httpCode == 428) {
                    ApiResponse data = this.jsonSerializer.k(errorBody.string(), ErrorResponse2.class).getError();
                    Profile profile = null;
                    if (data != null) {
                        profile = data.getObjectFromData("profile", Profile.class);
                    }
                    this.listener.onProfileUpdate(profile);
                    return;
                } else if (httpCode != 429) {
                    ResultHandler resultHandler = this.resultHandler;
                    if (resultHandler != null) {
                        if (resultHandler.isRetryable(httpCode)) {
                            this.resultHandler.handle(httpCode, errorBody);
                            return;
                        } else {
                            this.listener.onError(this.resultHandler.getErrorMessage(errorBody));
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
