/*
 * Posts an ExitNavigationEvent on the default EventBus when route guidance ends, ignores every
 * other action, and keeps the guide manager it was built with for callers.
 */
package com.bralevex.library.login.navi;

import com.baidu.navisdk.adapter.IBNRouteGuideManager;
import com.torsavio.module.rpc.event.ExitNavigationEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Route-guidance callbacks: the end of guidance leaves navigation (ExitNavigationEvent); other
 * actions are ignored.
 */
public class DefaultNavigationListener implements IBNRouteGuideManager.OnNavigationListener {

    private final IBNRouteGuideManager routeGuideManager;

    public DefaultNavigationListener(IBNRouteGuideManager routeGuideManager) {
        this.routeGuideManager = routeGuideManager;
    }

    @Override
    public void onNaviGuideEnd() {
        EventBus.getDefault().post(new ExitNavigationEvent());
    }

    /**
     * Action notices are dropped whatever their type or arguments.
     */
    @Override
    public void notifyOtherAction(int actionType, int arg1, int arg2, Object obj) {
    }

    public IBNRouteGuideManager getRouteGuideManager() {
        return routeGuideManager;
    }
}
