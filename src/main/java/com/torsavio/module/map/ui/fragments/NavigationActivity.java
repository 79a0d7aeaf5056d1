/*
 * Full-screen activity whose whole content is the navigation SDK's guidance view. onCreate first
 * styles the window edge-to-edge, passes whether that worked plus a real-navigation flag to the
 * route guide manager, and finishes at once if no view comes back. Lifecycle and configuration
 * callbacks are forwarded to the manager, and the navi view's back button closes the activity.
 * onDestroy stops guidance and drops both references.
 */
package com.torsavio.module.map.ui.fragments;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.baidu.navisdk.adapter.BaiduNaviManagerFactory;
import com.baidu.navisdk.adapter.IBNRouteGuideManager;
import com.baidu.navisdk.adapter.IBNaviListener;
import com.bralevex.library.login.navi.DefaultNaviListener;
import com.bralevex.library.login.navi.DefaultNaviViewListener;
import com.bralevex.library.login.navi.DefaultNavigationListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NavigationActivity extends AppCompatActivity {

    Logger logger = LoggerFactory.getLogger("NavigationFragment");

    View naviView;

    private IBNRouteGuideManager routeGuideManager;

    private IBNaviListener.DayNightMode dayNightMode = IBNaviListener.DayNightMode.DAY;

    private IBNRouteGuideManager.OnNavigationListener navigationListener;

    /**
     * Only logs; it is paired with uninitTtsListener, which runs in onDestroy.
     */
    private void initTtsListener() {
        logger.info("initTTSListener");
    }

    private void initNaviListeners() {
        initTtsListener();
        routeGuideManager.setNaviListener(new DefaultNaviListener());
        routeGuideManager.setNaviViewListener(new DefaultNaviViewListener() {
            @Override
            public void onNaviBackClick() {
                // The default back handling runs first, and then the activity finishes so the user
                // leaves navigation.
                super.onNaviBackClick();
                NavigationActivity.this.finish();
            }
        });
    }

    /**
     * 设置沉浸式状态栏，返回是否支持全屏
     */
    private boolean enableFullScreen() {
        // Returns true only on API 21 and up; below that the window is left unchanged and the SDK
        // is told that full screen is unsupported.
        boolean supportNav = false;
        if (Build.VERSION.SDK_INT >= 21) {
            supportNav = true;
            Window window = getWindow();
            int statusBarColor = Color.TRANSPARENT;
            if (Build.VERSION.SDK_INT < 23) {
                statusBarColor = Color.BLACK;
                // Worked value: BLACK is 0xFF000000, masking with 0xFFFFFF leaves 0x000000, and
                // ORing 0x2D000000 gives black at alpha 0x2D (45 of 255) for API 21 and 22.
                statusBarColor = (statusBarColor & 0xFFFFFF) | 0x2D000000;
            }
            window.setStatusBarColor(statusBarColor);
            if (Build.VERSION.SDK_INT >= 23) {
                // Written first so the read below returns these flags; the light-bar bit is then
                // ORed on when dayNightMode is DAY, which it always is here.
                window.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                int vis = window.getDecorView().getSystemUiVisibility();
                if (dayNightMode == IBNaviListener.DayNightMode.DAY) {
                    vis |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                }
                window.getDecorView().setSystemUiVisibility(vis);
            } else {
                window.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            }
            // The window draws the status bar colour set above only when this flag is present.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }

        return supportNav;
    }

    private void uninitTtsListener() {
        logger.info("uninitTTSListener");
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean isFullScreen = enableFullScreen();
        Bundle param = new Bundle();
        // Carries the result of enableFullScreen, so below API 21 the SDK lays out without
        // full-screen support.
        param.putBoolean("is_support_full_screen", isFullScreen);
        routeGuideManager = BaiduNaviManagerFactory.getRouteGuideManager();
        param.putBoolean("is_realnavi", true);
        //获取导航控制回调
        navigationListener = new DefaultNavigationListener(routeGuideManager);
        // Requires routeGuideManager assigned above, as does initNaviListeners after it.
        naviView = routeGuideManager.onCreate(this, navigationListener, null, param);
        BaiduNaviManagerFactory.getProfessionalNaviSettingManager().setShowMainAuxiliaryOrBridge(true);
        initNaviListeners();
        // With no view to show, the activity finishes; onDestroy still runs, and routeGuideManager
        // is non-null there.
        if (naviView != null) {
            setContentView(naviView);
        } else {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        /*停止导航*/
        routeGuideManager.onDestroy(false);
        // Teardown order: the manager's onDestroy(false), then the logging-only uninit, then both
        // references are cleared.
        uninitTtsListener();
        naviView = null;
        routeGuideManager = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        routeGuideManager.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        routeGuideManager.onResume();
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
