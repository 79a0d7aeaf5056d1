package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.HashMap;
import java.util.Map;

/**
 * Route table of group "wallet", kept by hand in arouter-compiler's output form (no annotation
 * processing runs in this build). Listed in ARouter$$Root$$app.
 */
public class ARouter$$Group$$wallet implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        atlas.put("/wallet/bindAlipay", RouteMeta.build(RouteType.ACTIVITY, com.torsavio.module.business.ui.BindAliPayActivity.class, "/wallet/bindAlipay", "wallet", null, -1, -2147483648));
        atlas.put("/wallet/index", RouteMeta.build(RouteType.ACTIVITY, com.torsavio.module.business.ui.WalletHomeActivity.class, "/wallet/index", "wallet", null, -1, -2147483648));
    }
}
