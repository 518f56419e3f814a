package com.lannono.sdk.internal;

import com.lannono.core.network.model.UpdateFieldRequest;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The backend's field verification: the code that the user enters for a field (phone, e-mail), sent as a key
 * derived from it. {@link ApiCallTask} loads it through {@link ReflectiveBootstrap} and calls the methods by these
 * names; the answer is the profile's fields after the verification.
 */
public interface UpdateFieldApi {

    /** Verifies a field of a registration. */
    @POST("api/app/register/verify")
    Call<UpdateFieldRequest> getBaseUrl(@Body FieldValueEntry entry);

    /** Verifies a field of the existing profile. */
    @POST("api/profile/verify")
    Call<UpdateFieldRequest> getMinervaBaseUrl(@Body FieldValueEntry entry);
}
