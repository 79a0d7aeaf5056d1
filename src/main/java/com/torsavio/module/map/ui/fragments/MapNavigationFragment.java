/*
 * Hosts the navigation SDK's guidance view as the fragment's layout. onCreateView gets the route
 * guide manager, creates the view with full-screen support and attaches default listeners.
 * onStart, onResume, onPause, onStop and configuration changes are forwarded to that manager, and
 * onDestroy stops and releases it. onResume makes the window edge-to-edge, and onPause switches
 * back to a translucent status bar with the title-bar background.
 */
package com.torsavio.module.map.ui.fragments;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.baidu.navisdk.adapter.BaiduNaviManagerFactory;
import com.baidu.navisdk.adapter.IBNRouteGuideManager;
import com.baidu.navisdk.adapter.IBNaviListener;
import com.torsavio.module.map.R;
import com.bralevex.library.baselibrary.base.BaseFragment;
import com.bralevex.library.login.navi.DefaultNaviListener;
import com.bralevex.library.login.navi.DefaultNaviViewListener;
import com.bralevex.library.login.navi.DefaultNavigationListener;
import com.bralevex.library.login.util2.StatusBarHelper;

public class MapNavigationFragment extends BaseFragment {

    private View naviView;

    /**
     * Assigned in onCreateView and cleared in onDestroy, so the forwarding callbacks rely on
     * onCreateView having run before them.
     */
    private IBNRouteGuideManager routeGuideManager;

    /**
     * Never reassigned in this class, so it stays DAY and the light status-bar flag is always
     * added on API 23 and up.
     */
    private IBNaviListener.DayNightMode dayNightMode = IBNaviListener.DayNightMode.DAY;

    /**
     * Called from onPause; on API 21 and up it restores stable layout and a translucent status bar
     * tinted with the title-bar drawable and white.
     */
    private void tryLazyLoad() {
        if (Build.VERSION.SDK_INT >= 21) {
            getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            StatusBarHelper.INSTANCE.setTranslucentStatusBar(requireActivity(), R.drawable.shape_bg_titlebar, ContextCompat.getColor(requireContext(), R.color.white));
        }
    }

    private void applyFullScreenFlags() {
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getActivity().getWindow();
            // API 23 and up get a fully transparent bar, while API 21 and 22 get 0x2D000000, black
            // at alpha 0x2D (45 of 255), since the light-bar flag needs API 23.
            window.setStatusBarColor(Build.VERSION.SDK_INT >= 23 ? Color.TRANSPARENT : 0x2D000000);
            if (Build.VERSION.SDK_INT >= 23) {
                // Written first so the read below returns exactly these two flags, with the
                // light-bar bit then ORed on top.
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                int vis = window.getDecorView().getSystemUiVisibility();
                if (dayNightMode == IBNaviListener.DayNightMode.DAY) {
                    vis |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                }
                window.getDecorView().setSystemUiVisibility(vis);
            } else {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            }
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
    }

    /**
     * Needs routeGuideManager already assigned, so it is called only from onCreateView, after the
     * manager's onCreate.
     */
    private void initNaviListeners() {
        routeGuideManager.setNaviListener(new DefaultNaviListener());
        routeGuideManager.setNaviViewListener(new DefaultNaviViewListener());
    }

    public static MapNavigationFragment newInstance() {
        return new MapNavigationFragment();
    }

    /**
     * 处理屏幕方向改变的事件
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        routeGuideManager.onConfigurationChanged(newConfig);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle param = new Bundle();
        // Always true here, whereas NavigationActivity passes the result of its own full-screen
        // setup.
        param.putBoolean("is_support_full_screen", true);
        routeGuideManager = BaiduNaviManagerFactory.getRouteGuideManager();
        //获取导航控制回调
        naviView = routeGuideManager.onCreate(getActivity(), new DefaultNavigationListener(routeGuideManager), null, param);
        BaiduNaviManagerFactory.getProfessionalNaviSettingManager().setShowMainAuxiliaryOrBridge(true);
        initNaviListeners();
        return naviView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        /*停止导航*/
        routeGuideManager.onDestroy(false);
        // The manager's onDestroy(false) runs first, and then both references are dropped so this
        // fragment no longer holds the manager or its view.
        naviView = null;
        routeGuideManager = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        routeGuideManager.onPause();
        tryLazyLoad();
    }

    @Override
    public void onResume() {
        super.onResume();
        routeGuideManager.onResume();
        applyFullScreenFlags();
    }

    @Override
    public void onStart() {
        super.onStart();
        routeGuideManager.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        routeGuideManager.onStop();

    }
}
