package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.HashMap;
import java.util.Map;

/**
 * Route table of group "order", kept by hand in arouter-compiler's output form (no annotation
 * processing runs in this build). Listed in ARouter$$Root$$app.
 */
public class ARouter$$Group$$order implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        atlas.put("/order/detail", RouteMeta.build(RouteType.ACTIVITY, com.torsavio.module.business.ui.OrderDetailActivity.class, "/order/detail", "order", new HashMap<String, Integer>() {{ put("ORDER_NO_EXTRA", 8); }}, -1, -2147483648));
    }
}
