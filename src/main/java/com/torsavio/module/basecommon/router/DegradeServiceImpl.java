/*
 * An ARouter degrade service. When a navigation target cannot be found, onLost ignores the lost
 * Postcard and the context and navigates to the /app/home route instead. init keeps no state.
 */
package com.torsavio.module.basecommon.router;

import android.content.Context;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.facade.service.DegradeService;
import com.alibaba.android.arouter.launcher.ARouter;

@Route(path = "/xxx/xxx")
public final class DegradeServiceImpl implements DegradeService {

    @Override
    public void onLost(Context context, Postcard postcard) {
        ARouter.getInstance().build("/app/home").navigation();
    }

    @Override
    public void init(Context context) {
    }
}
