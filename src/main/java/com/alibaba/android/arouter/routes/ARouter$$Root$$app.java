package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

/**
 * Route root of the app, kept by hand in arouter-compiler's output form: one entry per group of
 * the @Route paths.
 */
public class ARouter$$Root$$app implements IRouteRoot {
    @Override
    public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
        routes.put("activity", ARouter$$Group$$activity.class);
        routes.put("app", ARouter$$Group$$app.class);
        routes.put("login", ARouter$$Group$$login.class);
        routes.put("order", ARouter$$Group$$order.class);
        routes.put("route", ARouter$$Group$$route.class);
        routes.put("setting", ARouter$$Group$$setting.class);
        routes.put("wallet", ARouter$$Group$$wallet.class);
        routes.put("xxx", ARouter$$Group$$xxx.class);
    }
}
