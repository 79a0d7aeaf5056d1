/*
 * Holds a single TapeApi client, built on the first getTapeService call from the application
 * context, the environment base URL and a signing interceptor, with redirects followed, caching
 * off and no retry on connection failure. Later calls return the cached client, so changes to the
 * base URL after the first call do not reach it.
 */
package com.bralevex.library.login.tape;

import com.torsavio.module.basecommon.base.BaseApplication;
import com.torsavio.module.basecommon.config.EnvConfig;
import com.bralevex.library.login.interceptor.SignatureInterceptor;
import com.bralevex.library.login.network3.RetrofitFactory;

public final class TapeApiHolder {

    private static TapeApi tapeService;
    public static final TapeApiHolder instance=new TapeApiHolder();
    private TapeApiHolder(){

    }

    public TapeApi getTapeService() {
        if (tapeService==null){
            RetrofitFactory.Builder builder = new RetrofitFactory.Builder(BaseApplication.Companion.getContext(), EnvConfig.INSTANCE.getBaseUrl());
            builder.addInterceptor(new SignatureInterceptor());
            builder.setFollowRedirects(true);
            builder.setUseCache(false);
            builder.setRetryOnConnectionFailure(false);
            tapeService = builder.build2().create(TapeApi.class);
        }
        return tapeService;
    }
}
