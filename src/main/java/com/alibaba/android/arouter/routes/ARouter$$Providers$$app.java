package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;

import java.util.Map;

/**
 * Provider index of the app, kept by hand in arouter-compiler's output form: ARouter finds the
 * DegradeService (used for lost routes) through it.
 */
public class ARouter$$Providers$$app implements IProviderGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> providers) {
        providers.put("com.alibaba.android.arouter.facade.service.DegradeService", RouteMeta.build(RouteType.PROVIDER, com.torsavio.module.basecommon.router.DegradeServiceImpl.class, "/xxx/xxx", "xxx", null, -1, -2147483648));
    }
}
