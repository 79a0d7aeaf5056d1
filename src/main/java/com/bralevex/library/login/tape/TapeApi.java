/*
 * Retrofit declaration of a POST that sends a request body to one order's tape path and emits a
 * wrapped string result.
 */
package com.bralevex.library.login.tape;

import com.bralevex.library.baselibrary.http.HttpResult;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

import io.reactivex.Observable;

import okhttp3.RequestBody;

public interface TapeApi {

    @POST("v1/orders/{orderNo}/tape")
    Observable<HttpResult<String>> getTape(@Path("orderNo") String orderNo,@Body RequestBody body);

}
