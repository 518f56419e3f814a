package com.lannono.sdk.internal;

import com.lannono.sdk.model.RequestInformation;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface CallsignApi {

    @GET("api/transactions/{transactionId}")
    Call<RequestInformation> getTransaction(@Path("transactionId") String transactionId);


    @GET("api/activity")
    Call<ActivityList> getActivities(
            @Query("count") Integer count,
            @Query("max_id") Long maxId,
            @Query("since_id") Long sinceId);

    @GET("api/notice/{noticeId}")
    Call<ResponseBody> getNotice(@Path
            ("noticeId") String noticeId);
}
