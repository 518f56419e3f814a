/*
 * Retrofit API with a single call that PUTs a LockerRequest to api/locker and yields a string map.
 */
package com.lannono.sdk.internal;

import io.reactivex.Single;

import java.util.HashMap;

import retrofit2.http.Body;
import retrofit2.http.PUT;

public interface LockerService {

    @PUT("api/locker")
    Single<HashMap<String, String>> updateLocker(@Body LockerRequest model);
}
