package com.lannono.sdk.internal;

import com.lannono.core.network.model.Field;
import com.lannono.core.network.model.UpdateFieldRequest;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Headers;
import okhttp3.ResponseBody;

import retrofit2.Call;

/**
 * Handles the answer to a profile fields update: the fields as the backend now holds them, or the error.
 */
public class FieldsUpdateCallback extends BaseCallback<UpdateFieldRequest> {

    private static final String TAG = "com.lannono.sdk.internal.FieldsUpdateCallback";
    private final ApiService.FieldsCallback callback;

    public FieldsUpdateCallback(ErrorHandler errorHandler, ApiService.FieldsCallback callback) {
        super(errorHandler);
        this.callback = callback;
    }

    @Override
    public void onSuccess(UpdateFieldRequest data, Headers headers, int status) {
        List<Field> fields = data != null && data.getFields() != null ? data.getFields() : new ArrayList<Field>();
        callback.onSuccess(fields);
    }

    @Override
    public void onFailure(Call<UpdateFieldRequest> call, Throwable t) {
        logFailure(TAG, call.request(), t);
        callback.onFailure(-1, errorHandler.messageFor(t));
    }

    @Override
    protected void onErrorResponse(ResponseBody errorBody, Headers headers, int status) {
        callback.onFailure(status, errorHandler.parseErrorBody(errorBody).getUserMessage());
    }
}
