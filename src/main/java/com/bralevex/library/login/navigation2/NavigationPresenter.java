/*
 * Sets up the navigation SDK once and then starts guided navigation from a list of route nodes.
 * init2 has to come first: it stores the context and log flag, then initDirs resolves a storage
 * folder, and only if that works does initNavi start SDK initialisation, with voice and out-log
 * set up in the success callback. routePlanToNavi then applies the car number and fixed guidance
 * settings and passes the nodes to the route planner. A main-looper Handler gets the progress
 * codes and calls the caller's callback on failure or just before navigation opens.
 */
package com.bralevex.library.login.navigation2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BaiduNaviManagerFactory;
import com.baidu.navisdk.adapter.IBNOuterSettingManager;
import com.baidu.navisdk.adapter.IBaiduNaviManager;
import com.torsavio.module.rpc.event.StartNavigationEvent;
import com.bralevex.library.login.listener.TtsListener;
import com.bralevex.library.login.toast.ToastUtils;
import com.bralevex.library.util.file.FileUtils;

import java.io.File;
import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Singleton from getInstance; the private constructor leaves context and cacheDir null until init2
 * runs.
 */
public class NavigationPresenter {
    private Logger logger = LoggerFactory.getLogger("NavigationPresenter");
    private Context context;
    /**
     * Only applied inside initSuccess, so a failed or skipped init never passes it to the SDK.
     */
    private boolean outLogEnabled;
    /**
     * Holds the parent folder path; the cache subfolder itself is created inside it by initDirs.
     */
    private String cacheDir;

    private NavigationPresenter() {
    }

    /**
     * When the SDK reports it is already initialised this returns at once, so a second init2
     * updates context and the flag here but never reaches initSuccess again.
     */
    private void initNavi() {
        if (BaiduNaviManagerFactory.getBaiduNaviManager().isInited()) {
            logger.info("BaiduNaviManagerFactory isInited ");
            return;
        }
        // The folder name given here matches the subfolder initDirs creates under getCacheDir();
        // initFailed and onAuthResult only log, so nothing retries.
        BaiduNaviManagerFactory.getBaiduNaviManager().init(context, getCacheDir(), "skio_navigation_cache", new IBaiduNaviManager.INaviInitListener() {
            @Override
            public void initFailed(int errCode) {
                logger.info("initFailed, errCode = {}", errCode);
            }

            @Override
            public void initStart() {
                logger.info("initStart");
            }

            @Override
            public void initSuccess() {
                logger.info("initSuccess");
                // Voice guidance is set up only on success, so a failed init leaves no TTS.
                initTts();
                BaiduNaviManagerFactory.getBaiduNaviManager().enableOutLog(outLogEnabled);
            }

            @Override
            public void onAuthResult(int status, String msg) {
                logger.info("onAuthResult,status = {},msg = {}", status, msg);
            }
        });
    }


    /**
     * Volatile so the double-checked read in getInstance never sees a half-built object.
     */
    private volatile static NavigationPresenter instance;

    public static NavigationPresenter getInstance() {
        // The outer check skips locking once the instance exists; the inner check stops two
        // threads that both saw null from each creating one.
        if (instance == null) {
            synchronized (NavigationPresenter.class) {
                if (instance == null) {
                    instance = new NavigationPresenter();
                }
            }
        }
        return instance;
    }


    /**
     * Uses the app-specific external "navi" folder when external storage is available, otherwise
     * internal storage, e.g. external gives cacheDir ".../files/navi" and the subfolder
     * ".../files/navi/skio_navigation_cache". Returns false only when no folder is returned or
     * mkdirs throws; a false result from mkdirs is only logged.
     */
    private boolean initDirs() {
        File externalFilesDir;
        if (FileUtils.isExternalStorageAvailable()) {
            externalFilesDir = context.getExternalFilesDir("navi");
        } else {
            externalFilesDir = context.getFilesDir();
        }
        if (externalFilesDir != null) {
            cacheDir = externalFilesDir.getAbsolutePath();
            // This local shadows the field, which was just set to the parent path.
            File cacheDir = new File(externalFilesDir, "skio_navigation_cache");
            if (!cacheDir.exists()) {
                try {
                    boolean dir = cacheDir.mkdirs();
                    logger.debug("initDirs : " + dir);
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    private void initTts() {
        logger.info("initTTS");
        BaiduNaviManagerFactory.getTTSManager().initTTS(new TtsListener());
    }

    /**
     * Runs before every route plan, so these values are applied again for each navigation, not
     * once at init.
     */
    private void configNaviSettings() {
        IBNOuterSettingManager.IBNCommonSetting commonSetting = BaiduNaviManagerFactory.getCommonSettingManager();
        //设置单路线、多路线
        commonSetting.setMultiRouteEnable(false);
        commonSetting.setRouteSortMode(1);
        //设置专业导航设置接口中的隐藏按钮
        IBNOuterSettingManager.IBNProfessionalNaviSetting naviSetting = BaiduNaviManagerFactory.getProfessionalNaviSettingManager();

        naviSetting.setGuideViewMode(1);
        naviSetting.setDayNightMode(1);
        naviSetting.setFullViewMode(1);

        naviSetting.setAutoScale(true);

        naviSetting.setShowCarLogoToEndRedLine(true);
        naviSetting.setShowRoadEnlargeView(true);

        naviSetting.setIsAutoQuitWhenArrived(true);

        naviSetting.setRealRoadCondition(true);

        naviSetting.setShowMainAuxiliaryOrBridge(true);
        //设置诱导和默认底部bar都隐藏

        boolean isMoreEnable = false;

        // All false, so route sort, route search, the bottom bar and the more-settings entry are
        // turned off.
        boolean isRouteSortEnable = false;
        boolean isRouteSearchEnable = false;
        boolean isBottomBarOpenEnable = false;

        naviSetting.enableRouteSort(isRouteSortEnable);
        naviSetting.enableRouteSearch(isRouteSearchEnable);

        naviSetting.enableBottomBarOpen(isBottomBarOpenEnable);
        naviSetting.enableMoreSettings(isMoreEnable);
        naviSetting.setStartByFullView(true);
        naviSetting.setYawSoundEnable(true);
    }


    /**
     * The context must be non-null: initDirs reads storage folders from it straight away.
     */
    public void init2(boolean outLog, Context context) {
        this.outLogEnabled = outLog;
        this.context = context;
        logger.info("initNavigation");
        if (initDirs()) {
            logger.info("dir is inited , initNavi");
            initNavi();
        } else {
            logger.info("init dir is failed ,can not  initNavi");
        }

    }

    public void stopLocation() {
        BaiduNaviManagerFactory.getBaiduNaviManager().stopLocationMonitor();
    }

    /**
     * Needs at least two nodes, start and end. With fewer it shows a toast and returns without
     * calling the callback.
     */
    public void routePlanToNavi(Context context, List<BNRoutePlanNode> list, final String carNum, final Function0<Unit> callback) {
        logger.info("routePlanToNavi");
        if (list == null || list.size() < 2) {
            logger.info("list is empty or size<2");
            ToastUtils.show(context, "请输入起点终点");
            return;
        }
        // A null or empty car number leaves the SDK's current setting untouched.
        if (!TextUtils.isEmpty(carNum)) {
            BaiduNaviManagerFactory.getCommonSettingManager().setCarNum(context, carNum);
        }
        configNaviSettings();
        // Bound to the main looper, so the toasts and the callback run on the UI thread.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // route planning started
                    case 1000:
                        logger.info("算路开始");
                        break;
                    // route planning succeeded
                    case 1002:
                        logger.info("算路成功");
                        break;
                    // route planning failed
                    case 1003:
                        logger.info("算路失败");
                        ToastUtils.show(context, "规划导航路径失败");
                        // The callback takes no arguments and runs on both failure and entry; only
                        // the 8000 branch also posts StartNavigationEvent.
                        if (callback != null) {
                            callback.invoke();
                        }
                        break;
                    // about to enter navigation
                    case 8000:
                        logger.info("算路成功准备进入导航");
                        EventBus.getDefault().post(new StartNavigationEvent());
                        if (callback != null) {
                            callback.invoke();
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        BaiduNaviManagerFactory.getRoutePlanManager().routeplanToNavi(list, 1, null, handler);
    }

    /**
     * Null until initDirs has found a folder.
     */
    public String getCacheDir() {
        return cacheDir;
    }
}
