/*
 * Turns an API error body into an ErrorResponse2 using the response body converter of the app's
 * Retrofit instance. Each failure path returns a fresh empty ErrorResponse2 instead of throwing.
 */
package com.lannono.sdk.internal;

import com.lannono.core.AppCore;

import java.io.IOException;
import java.lang.annotation.Annotation;

import okhttp3.ResponseBody;

import retrofit2.Converter;

/**
 * <p>
 *  Parser for the response model.
 * </p>
 */
public class ResponseParser {

    private static final String TAG = "com.lannono.sdk.internal.b3amDSC0cXfxF7B";

    /**
     * Parse the ErrorResponse from the Api
     * @param responseBody The response body
     * @return the response
     */
    public static ErrorResponse2 parse(final ResponseBody responseBody) {

        ErrorResponse2 errorResponse = new ErrorResponse2();

        // Without an API manager or a Retrofit instance there is no converter, so the empty
        // response is returned.
        if ((AppCore.getApiManager() == null) || (AppCore.getApiManager().getRetrofit() == null)) {

            return errorResponse;
        }

        final Converter<ResponseBody, ErrorResponse2> converter = AppCore.getApiManager().getRetrofit()
                .responseBodyConverter(ErrorResponse2.class, new Annotation[0]);

        try {

            errorResponse = converter.convert(responseBody);

            return errorResponse;
        } catch (IOException | NullPointerException e) {
            // The assignment failed, so errorResponse is still the empty instance created above.
            return errorResponse;
        }
    }
}
