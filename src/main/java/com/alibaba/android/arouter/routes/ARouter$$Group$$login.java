package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.HashMap;
import java.util.Map;

/**
 * Route table of group "login", kept by hand in arouter-compiler's output form (no annotation
 * processing runs in this build). Listed in ARouter$$Root$$app.
 */
public class ARouter$$Group$$login implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        atlas.put("/login/code", RouteMeta.build(RouteType.ACTIVITY, com.torsavio.module.login.LoginActivity.class, "/login/code", "login", new HashMap<String, Integer>() {{ put("mobile", 8); put("IS_UPDATE_MOBILE", 0); }}, -1, -2147483648));
        atlas.put("/login/mobile", RouteMeta.build(RouteType.ACTIVITY, com.torsavio.module.login.InputMobileActivity.class, "/login/mobile", "login", new HashMap<String, Integer>() {{ put("mobile", 8); }}, -1, -2147483648));
    }
}
