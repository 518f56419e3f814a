package com.lannono.sdk.internal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.ids.StringRes2;

import com.lannono.core.AppCore;
import com.lannono.core.helper.NetworkHelper;
import com.lannono.core.util.type.BundleExtras;

/**
 * This class provides methods of getting an error message based on failure response.
 */
public class ErrorMessageHelper {

    /**
     * @param context to retrieve localized strings
     * @param bundle  containing error message
     * @return string representation of error message after an attempted API call
     */
    public static String getErrorMessage(Context context, Bundle bundle) {
        String message;
        if (bundle != null && bundle.containsKey(Intent.EXTRA_TEXT)) {
            message = bundle.getString(Intent.EXTRA_TEXT);
        } else if (context != null) {
            message = NetworkHelper.isOnline(context) ?
                    context.getString(StringRes2.genericErrorMessage) :
                    context.getString(StringRes2.offlineErrorMessage);
        } else {
            throw new IllegalArgumentException("context is null when trying to get error message");
        }
        return message;
    }

    /**
     * @param resultType type of result code from request
     * @return string representation of error message after an attempted API call
     */
    public static String getErrorMessageForCode(int resultType) {
        int resId = resultType == 2 ? StringRes2.offlineErrorMessage : StringRes2.genericErrorMessage;
        return AppCore.getContext().getString(resId);
    }

    /**
     * @param data from a server call
     * @return http response code
     */
    public static int getResponseCode(Bundle data) {
        return data != null ? data.getInt(BundleExtras.RESPONSE_CODE) : 0;
    }
}
