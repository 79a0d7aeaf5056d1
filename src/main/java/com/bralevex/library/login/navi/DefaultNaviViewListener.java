package com.bralevex.library.login.navi;

import com.baidu.navisdk.adapter.IBNaviViewListener;
import com.torsavio.module.rpc.event.ExitNavigationEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * The back button of the guidance view leaves navigation: an ExitNavigationEvent tells the order
 * screen to drop the navigation view and reload the order.
 */
public class DefaultNaviViewListener implements IBNaviViewListener {

    @Override
    public void onNaviBackClick() {
        EventBus.getDefault().post(new ExitNavigationEvent());
    }
}
