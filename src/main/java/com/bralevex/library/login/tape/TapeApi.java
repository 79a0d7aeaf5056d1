package com.bralevex.library.login.tape;

import com.bralevex.library.baselibrary.http.HttpResult;
import com.bralevex.library.login.u7.l;
import com.bralevex.library.login.u7.p;

import io.reactivex.q;

import okhttp3.d0;

/**
 * One call per order; the reply arrives wrapped in HttpResult<String>.
 */
public interface TapeApi {

    @l("v1/orders/{orderNo}/tape")
    q<HttpResult<String>> getTape(@p("orderNo") String orderNo,@com.bralevex.library.login.u7.a d0 body);

}
