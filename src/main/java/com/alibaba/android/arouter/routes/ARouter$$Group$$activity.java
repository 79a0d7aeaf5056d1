package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.HashMap;
import java.util.Map;

/**
 * Route table of group "activity", kept by hand in arouter-compiler's output form (no annotation
 * processing runs in this build). Listed in ARouter$$Root$$app.
 */
public class ARouter$$Group$$activity implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        atlas.put("/activity/detail", RouteMeta.build(RouteType.ACTIVITY, com.bralevex.library.activity.ui.detail.ActivityDetailActivity.class, "/activity/detail", "activity", null, -1, -2147483648));
        atlas.put("/activity/list", RouteMeta.build(RouteType.ACTIVITY, com.bralevex.library.activity.ui.list.ActivityListActivity.class, "/activity/list", "activity", null, -1, -2147483648));
    }
}
