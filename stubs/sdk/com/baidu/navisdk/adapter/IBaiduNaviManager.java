// Stand-in for the Baidu Navi SDK (not served on Maven Central): the navigation engine's start-up.
package com.baidu.navisdk.adapter;

import android.content.Context;

public interface IBaiduNaviManager {
    boolean isInited();

    void init(Context context, String sdcardRootPath, String appFolderName, INaviInitListener listener);

    void enableOutLog(boolean enable);

    void stopLocationMonitor();

    interface INaviInitListener {
        void onAuthResult(int status, String msg);

        void initStart();

        void initSuccess();

        void initFailed(int errCode);
    }
}
