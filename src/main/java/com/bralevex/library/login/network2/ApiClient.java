/*
 * Supplies one shared ApiService, created on first request from a Retrofit factory aimed at the
 * environment's base URL. It adds request signing, follows redirects, uses no cache and does not
 * retry automatically on connection failure. Later calls return the same instance.
 */
package com.bralevex.library.login.network2;

import com.torsavio.module.basecommon.config.EnvConfig;
import com.bralevex.library.login.api.ApiService;
import com.torsavio.module.basecommon.base.BaseApplication;
import com.bralevex.library.login.interceptor.SignatureInterceptor;
import com.bralevex.library.login.network3.RetrofitFactory;

public class ApiClient {
    static ApiService apiService;

    public static ApiService getApiService() {
        if (apiService == null) {
            RetrofitFactory.Builder builder = new RetrofitFactory.Builder(BaseApplication.getContext(), EnvConfig.INSTANCE.getBaseUrl());
            builder.addInterceptor(new SignatureInterceptor());

            builder.setFollowRedirects(true);
            builder.setUseCache(false);
            builder.setRetryOnConnectionFailure(false);

            apiService = builder.build2().create(ApiService.class);
        }

        return apiService;
    }
}
