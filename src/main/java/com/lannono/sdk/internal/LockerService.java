package com.lannono.sdk.internal;

import c.a.v;

import java.util.HashMap;

import retrofit2.http.Body;
import retrofit2.http.PUT;

public interface LockerService {

    @PUT("api/locker")
    v<HashMap<String, String>> updateLocker(@Body LockerRequest model);
}
