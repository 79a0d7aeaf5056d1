package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.HashMap;
import java.util.Map;

/**
 * Route table of group "xxx", kept by hand in arouter-compiler's output form (no annotation
 * processing runs in this build). Listed in ARouter$$Root$$app.
 */
public class ARouter$$Group$$xxx implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        atlas.put("/xxx/xxx", RouteMeta.build(RouteType.PROVIDER, com.torsavio.module.basecommon.router.DegradeServiceImpl.class, "/xxx/xxx", "xxx", null, -1, -2147483648));
    }
}
