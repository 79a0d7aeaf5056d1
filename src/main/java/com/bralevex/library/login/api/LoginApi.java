package com.bralevex.library.login.api;

import com.bralevex.library.baselibrary.http.HttpResult;
import com.bralevex.library.login.entity.LoginDTO;

import io.reactivex.Observable;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Login API (verification codes, login, change of mobile). Bodies are JSON built from a map.
 */
public interface LoginApi {

    /**
     * Body {phone, verifyCode}.
     */
    @POST("v1/drivers/login")
    Observable<HttpResult<LoginDTO>> login(@Body RequestBody body);

    /**
     * Body {phone, type}: type "1" for login, "2" for a change of mobile.
     */
    @POST("v1/drivers/sendVerifyCode")
    Observable<HttpResult<Object>> sendVerifyCode(@Body RequestBody body);

    /**
     * Body {phone, verifyCode}: moves the account to the new mobile.
     */
    @POST("v1/drivers/changePhone")
    Observable<HttpResult<Object>> changePassword(@Body RequestBody body);

    /**
     * Body {phone, type}: type "3" for binding an Alipay account.
     */
    @POST("v1/drivers/sendVerifyCode")
    Observable<HttpResult<Object>> sendCode(@Body RequestBody body);
}
