package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.HashMap;
import java.util.Map;

/**
 * Route table of group "app", kept by hand in arouter-compiler's output form (no annotation
 * processing runs in this build). Listed in ARouter$$Root$$app.
 */
public class ARouter$$Group$$app implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        atlas.put("/app/home", RouteMeta.build(RouteType.ACTIVITY, com.torsavio.module.business.ui.MainActivity.class, "/app/home", "app", null, -1, -2147483648));
        atlas.put("/app/register", RouteMeta.build(RouteType.ACTIVITY, com.torsavio.module.business.ui.RegisterActivity.class, "/app/register", "app", null, -1, -2147483648));
        atlas.put("/app/webview", RouteMeta.build(RouteType.ACTIVITY, com.torsavio.module.business.webview.WebViewActivity.class, "/app/webview", "app", new HashMap<String, Integer>() {{ put("r_url", 8); }}, -1, -2147483648));
    }
}
