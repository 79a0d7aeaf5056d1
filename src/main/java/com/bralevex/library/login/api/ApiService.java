package com.bralevex.library.login.api;

import com.bralevex.library.appupdate.http.response.UpgradeResponse;
import com.bralevex.library.baselibrary.http.HttpResult;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * App update API.
 */
public interface ApiService {

    /**
     * type "0" for a check the user asked for, "1" for an automatic one.
     */
    @GET("v1/checkUpgrade")
    Observable<HttpResult<UpgradeResponse>> checkUpgrade(@Query("type") String type);
}
