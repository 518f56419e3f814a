/*
 * Turns failed SDK requests into user-visible outcomes. Error bodies are parsed with Gson into an
 * ApiResponse, falling back to an empty one. handleErrorCode then dispatches on the HTTP status:
 * 421 deletes the profile, 423 marks the PIN as blocked, 424 restarts detail entry with the stored
 * user id, 427 and 428 record field validation errors, and 410 revokes the account. Any other code
 * shows the server's user message, or the generic message if there is none. Every branch posts a
 * progress-indicator hide to the handler, and throwables map to network or generic string
 * resources.
 */
package com.lannono.sdk.internal;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import app.ids.StringRes2;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import com.lannono.core.helper.Messenger;
import com.lannono.core.ui.fragment.dialog.ProgressIndicator;
import com.lannono.cryptolib.CryptoLibrary;

import java.io.IOException;

import okhttp3.ResponseBody;

public class ErrorHandler {
    public static final int NO_ERROR = 0;
    private static final String TAG = "com.lannono.sdk.internal.hubrDUprKb0YHZb";
    private final Context context;
    private final Handler handler;
    private final ValidationPreferences validationPreferences;
    private final SdkPreferences preferences;
    private final NotificationSender notificationHelper;
    SystemHelper systemHelper = SystemHelper.getInstance();

    public ErrorHandler(Context applicationContext, Handler handler2, ValidationPreferences validationPreferences2, SdkPreferences preferences2, NotificationSender notificationHelper2) {
        // The application context is stored, not the caller's, so a passed-in Activity is not held
        // by this object.
        this.context = applicationContext.getApplicationContext();
        this.handler = handler2;
        this.validationPreferences = validationPreferences2;
        this.preferences = preferences2;
        this.notificationHelper = notificationHelper2;
    }

    private void handleIdentityError() {
        this.preferences.revokeAccountInstance();
        this.notificationHelper.send(this.context, 3);
    }

    private void onErrorMessage(String errMessage) {
        postHideProgress();
        showMessage(errMessage);
    }

    private void deleteProfile() {
        ProfileDeleter.deleteProfile(this.context, this.context.getString(StringRes2.error_invalid_client));
    }

    private void refreshKeyStorage() {
        // This is skipped while a reactivation is in progress, so repeated 424 responses do not
        // restart detail entry or send notification 1 again.
        if (!this.preferences.isReactivateInProgress()) {
            this.preferences.startEnterDetailsWithUserId(CryptoLibrary.getInstance().getKeyStorage().getUserId());
            NotificationSender.send(this.context, 1, new Bundle());
        }
    }

    private void showMessage(String message) {
        // A null message falls back to the generic error string resource.
        if (message != null) {
            new Messenger(message).asError().show();
        } else {
            handleUnknownError();
        }
    }

    private void showErrorCode(int error) {
        new Messenger(error).asError().show();
    }

    private void handleUnknownError() {
        showErrorCode(getDefaultErrorCode());
    }

    private void handleFieldErrors(ApiResponse response) {
        FieldHolder holder = new FieldHolder(response);
        String name = holder.getFieldId();
        String error = holder.getValue();
        // Both the field id and its message must be non-empty. Otherwise nothing is recorded, and
        // no message is shown.
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(error)) {
            this.validationPreferences.setVerification(name, error);
        }
    }

    private void checkAndNotify() {
        // This acts only once. After the PIN is marked blocked, or while a reactivation runs,
        // further 423 responses only hide progress.
        if (!this.preferences.hasBlockedPin() && !this.preferences.isReactivateInProgress()) {
            this.preferences.enterDetailsPinBlocked();
            NotificationSender.send(this.context, 1, new Bundle());
        }
    }

    public ApiResponse parseErrorBody(ResponseBody responseBody) {
        ErrorResponse2 errorResponse;
        // Starting from an empty ApiResponse means callers never get null. A null body, an
        // unreadable stream, malformed JSON and a missing error object all yield this default.
        ApiResponse apiResponse = new ApiResponse();
        if (responseBody != null) {
            try {
                // string() consumes the body, so each response body can be parsed only once.
                errorResponse = new Gson().fromJson(responseBody.string(), ErrorResponse2.class);
            } catch (IOException | JsonSyntaxException e) {
                errorResponse = null;
            }
            if (!(errorResponse == null || errorResponse.getError() == null)) {
                apiResponse = errorResponse.getError();
            }
        }
        return apiResponse;
    }

    public void handleError(ResponseBody errorBody) {
        onErrorMessage(parseErrorBody(errorBody).getUserMessage());
    }

    public void handleErrorCode(int code, ResponseBody errorBody) {
        handleErrorCode(code, parseErrorBody(errorBody));
    }

    /**
     * For example, code 427 with a field id and value set stores them via setVerification and
     * shows nothing. Code 500 shows error.getUserMessage(), or the generic string if that is null.
     * On the default path, error must not be null.
     */
    public void handleErrorCode(int code, ApiResponse error) {
        switch (code) {
            case 421:
                postHideProgress();
                deleteProfile();
                return;
            case 423:
                postHideProgress();
                checkAndNotify();
                return;
            case 424:
                postHideProgress();
                refreshKeyStorage();
                return;
            case 427:
            case 428:
                postHideProgress();
                handleFieldErrors(error);
                return;
            case 410:
                postHideProgress();
                handleIdentityError();
                return;
            default:
                onErrorMessage(error.getUserMessage());
                return;
        }
    }

    /**
     * A plain message is wrapped so it goes through the same dispatch. For 410, 421, 423 and 424
     * the message is not used.
     */
    public void handleErrorCode(int code, String error) {
        ApiResponse apiResponse = new ApiResponse();
        apiResponse.setUserMessage(error);
        handleErrorCode(code, apiResponse);
    }

    public void handleThrowable(Throwable throwable) {
        postHideProgress();
        showErrorCode(getErrorCodeFor(throwable));
    }

    public String messageFor(Throwable throwable) {
        return this.context.getString(getErrorCodeFor(throwable));
    }

    public int getErrorCodeFor(Throwable throwable) {
        // Any IOException, subclasses included, maps to the network message, and everything else
        // maps to the generic one.
        if (throwable instanceof IOException) {
            return getIoErrorCode();
        }
        return getDefaultErrorCode();
    }

    private int getIoErrorCode() {
        return StringRes2.error_network;
    }

    private int getDefaultErrorCode() {
        return StringRes2.error_generic;
    }

    /**
     * This returns null for a missing response or error object, whereas parseErrorBody substitutes
     * an empty ApiResponse.
     */
    public String messageOf(ErrorResponse2 response) {
        if (response == null || response.getError() == null) {
            return null;
        }
        return response.getError().getUserMessage();
    }

    public String getErrorMessage(ResponseBody responseBody) {
        return messageOf(ResponseParser.parse(responseBody));
    }

    /**
     * These are the same two codes that handleErrorCode routes to field-error handling.
     */
    public boolean isSessionCode(int code) {
        return code == 427 || code == 428;
    }

    private void postHideProgress() {
        // Posting runs the hide on the handler's thread rather than the caller's.
        this.handler.post(() -> hideProgress());
    }

    private static void hideProgress() {
        ProgressIndicator.Factory.getInstance().hide();
    }

    /**
     * These are exactly the codes with their own branch in handleErrorCode. Any other code takes
     * the message path.
     */
    public boolean isKnownCode(int code) {
        return code == 410 || code == 421 || code == 423 || code == 424 || code == 427 || code == 428;
    }

    /**
     * ErrorMessageHelper supplies both the message and the status from the bundle, which then go
     * through the string overload of handleErrorCode.
     */
    public void onBundleError(Bundle result) {
        String message = ErrorMessageHelper.getErrorMessage(this.context, result);
        handleErrorCode(ErrorMessageHelper.getResponseCode(result), message);
    }
}
