// Stand-in for the Baidu Navi SDK (not served on Maven Central): the turn-by-turn guidance view and its
// lifecycle.
package com.baidu.navisdk.adapter;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

public interface IBNRouteGuideManager {
    View onCreate(Activity activity, OnNavigationListener listener, View customView, Bundle params);

    void setNaviListener(IBNaviListener listener);

    void setNaviViewListener(IBNaviViewListener listener);

    void onConfigurationChanged(Configuration newConfig);

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy(boolean isNaviEnd);

    interface OnNavigationListener {
        /**
         * Guidance has ended (the driver left it).
         */
        void onNaviGuideEnd();

        void notifyOtherAction(int actionType, int arg1, int arg2, Object obj);
    }
}
