// Stand-in for the Baidu Navi SDK (not served on Maven Central): hands out the navigation managers. The
// stand-in engine initialises at once, "plans" any route of two or more points, and shows a plain guidance
// view naming the destination with an exit button; no voice, no map tiles, no network.
package com.baidu.navisdk.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsavio.module.business.R;

import java.util.ArrayList;
import java.util.List;

public final class BaiduNaviManagerFactory {
    private static final NaviManager NAVI_MANAGER = new NaviManager();
    private static final TtsManager TTS_MANAGER = new TtsManager();
    private static final CommonSetting COMMON_SETTING = new CommonSetting();
    private static final ProfessionalNaviSetting PROFESSIONAL_SETTING = new ProfessionalNaviSetting();
    private static final RoutePlanManager ROUTE_PLAN_MANAGER = new RoutePlanManager();

    private BaiduNaviManagerFactory() {
    }

    public static IBaiduNaviManager getBaiduNaviManager() {
        return NAVI_MANAGER;
    }

    public static IBNTTSManager getTTSManager() {
        return TTS_MANAGER;
    }

    public static IBNOuterSettingManager.IBNCommonSetting getCommonSettingManager() {
        return COMMON_SETTING;
    }

    public static IBNOuterSettingManager.IBNProfessionalNaviSetting getProfessionalNaviSettingManager() {
        return PROFESSIONAL_SETTING;
    }

    public static IBNRoutePlanManager getRoutePlanManager() {
        return ROUTE_PLAN_MANAGER;
    }

    /**
     * A new guidance manager for each guidance screen.
     */
    public static IBNRouteGuideManager getRouteGuideManager() {
        return new RouteGuideManager();
    }

    private static final class NaviManager implements IBaiduNaviManager {
        private final Handler handler = new Handler(Looper.getMainLooper());
        private volatile boolean inited;

        @Override
        public boolean isInited() {
            return inited;
        }

        /**
         * Needs a cache root; the outcome is posted to the main thread.
         */
        @Override
        public void init(Context context, String sdcardRootPath, String appFolderName, final INaviInitListener listener) {
            final boolean ok = context != null && sdcardRootPath != null;
            if (listener != null) {
                listener.initStart();
            }
            handler.post(() -> {
                inited = ok;
                if (listener == null) {
                    return;
                }
                if (ok) {
                    // The auth result is always 0 and "success" in this stub, with no key check,
                    // while the real engine reports the outcome of checking the app's key here.
                    listener.onAuthResult(0, "success");
                    listener.initSuccess();
                } else {
                    listener.initFailed(-1);
                }
            });
        }

        /**
         * Does nothing in this stub, while the real manager turns the SDK's log output on or off.
         */
        @Override
        public void enableOutLog(boolean enable) {
        }

        @Override
        public void stopLocationMonitor() {
        }
    }

    private static final class TtsManager implements IBNTTSManager {
        private IBNOuterTTSPlayerCallback callback;

        @Override
        public void initTTS(IBNOuterTTSPlayerCallback callback) {
            // The callback is kept but never called in this stub, while the real engine hands each
            // voice prompt to it through playTTSText.
            this.callback = callback;
        }
    }

    private static final class CommonSetting implements IBNOuterSettingManager.IBNCommonSetting {
        private String carNum;

        @Override
        public void setMultiRouteEnable(boolean enable) {
        }

        @Override
        public void setRouteSortMode(int mode) {
        }

        @Override
        public void setCarNum(Context context, String carNum) {
            this.carNum = carNum;
        }
    }

    /**
     * The guidance view of the stand-in has none of these features; the settings are accepted and unused.
     */
    private static final class ProfessionalNaviSetting implements IBNOuterSettingManager.IBNProfessionalNaviSetting {
        @Override
        public void setGuideViewMode(int mode) {
        }

        @Override
        public void setDayNightMode(int mode) {
        }

        @Override
        public void setFullViewMode(int mode) {
        }

        @Override
        public void setAutoScale(boolean enable) {
        }

        @Override
        public void setShowCarLogoToEndRedLine(boolean show) {
        }

        @Override
        public void setShowRoadEnlargeView(boolean show) {
        }

        @Override
        public void setIsAutoQuitWhenArrived(boolean autoQuit) {
        }

        @Override
        public void setRealRoadCondition(boolean enable) {
        }

        @Override
        public void setShowMainAuxiliaryOrBridge(boolean show) {
        }

        @Override
        public void enableRouteSort(boolean enable) {
        }

        @Override
        public void enableRouteSearch(boolean enable) {
        }

        @Override
        public void enableBottomBarOpen(boolean enable) {
        }

        @Override
        public void enableMoreSettings(boolean enable) {
        }

        @Override
        public void setStartByFullView(boolean enable) {
        }

        @Override
        public void setYawSoundEnable(boolean enable) {
        }
    }

    private static final class RoutePlanManager implements IBNRoutePlanManager {
        private volatile List<BNRoutePlanNode> plannedRoute;

        /**
         * Fails (1003) when the engine is not initialised or fewer than two points are given; otherwise
         * sends 1000, 1002 and 8000 in that order.
         */
        @Override
        public boolean routeplanToNavi(List<BNRoutePlanNode> nodes, int entry, Bundle extra, Handler handler) {
            boolean ok = NAVI_MANAGER.isInited() && nodes != null && nodes.size() >= 2;
            if (ok) {
                plannedRoute = new ArrayList<>(nodes);
            }
            if (handler != null) {
                if (ok) {
                    // All three codes are queued at once with no planning delay in this stub,
                    // while the real planner sends them as the route is computed.
                    handler.sendEmptyMessage(1000);
                    handler.sendEmptyMessage(1002);
                    handler.sendEmptyMessage(8000);
                } else {
                    handler.sendEmptyMessage(1003);
                }
            }
            return ok;
        }
    }

    private static final class RouteGuideManager implements IBNRouteGuideManager {
        private OnNavigationListener navigationListener;
        private IBNaviViewListener naviViewListener;
        private boolean ended;

        @Override
        public View onCreate(Activity activity, OnNavigationListener listener, View customView, Bundle params) {
            navigationListener = listener;
            float density = activity.getResources().getDisplayMetrics().density;
            int padding = (int) (24 * density);
            LinearLayout root = new LinearLayout(activity);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setGravity(Gravity.CENTER_HORIZONTAL);
            root.setBackgroundColor(Color.WHITE);
            root.setPadding(padding, padding * 2, padding, padding);

            TextView title = new TextView(activity);
            title.setText(R.string.stub_navi_guiding);
            title.setTextColor(Color.BLACK);
            title.setTextSize(20);
            root.addView(title);

            List<BNRoutePlanNode> route = ROUTE_PLAN_MANAGER.plannedRoute;
            if (route != null && !route.isEmpty()) {
                BNRoutePlanNode end = route.get(route.size() - 1);
                TextView destination = new TextView(activity);
                destination.setText(activity.getString(R.string.stub_navi_destination, end.getLatitude(), end.getLongitude()));
                destination.setTextColor(Color.DKGRAY);
                root.addView(destination);
            }

            Button exit = new Button(activity);
            exit.setText(R.string.stub_navi_exit);
            // The exit button is the guidance view's back button; without a view listener it ends guidance.
            exit.setOnClickListener(v -> {
                if (naviViewListener != null) {
                    naviViewListener.onNaviBackClick();
                } else {
                    endGuide();
                }
            });
            root.addView(exit);
            return root;
        }

        private void endGuide() {
            if (!ended) {
                ended = true;
                if (navigationListener != null) {
                    navigationListener.onNaviGuideEnd();
                }
            }
        }

        @Override
        public void setNaviListener(IBNaviListener listener) {
        }

        @Override
        public void setNaviViewListener(IBNaviViewListener listener) {
            naviViewListener = listener;
        }

        @Override
        public void onConfigurationChanged(Configuration newConfig) {
        }

        /**
         * The lifecycle calls do nothing in this stub, while the real guidance view needs the
         * hosting activity to forward them.
         */
        @Override
        public void onStart() {
        }

        @Override
        public void onResume() {
        }

        @Override
        public void onPause() {
        }

        @Override
        public void onStop() {
        }

        @Override
        public void onDestroy(boolean isNaviEnd) {
            navigationListener = null;
            naviViewListener = null;
        }
    }
}
