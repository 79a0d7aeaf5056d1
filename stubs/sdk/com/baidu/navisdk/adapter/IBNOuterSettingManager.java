// Stand-in for the Baidu Navi SDK (not served on Maven Central): route and guidance settings.
package com.baidu.navisdk.adapter;

import android.content.Context;

public interface IBNOuterSettingManager {
    interface IBNCommonSetting {
        void setMultiRouteEnable(boolean enable);

        void setRouteSortMode(int mode);

        void setCarNum(Context context, String carNum);
    }

    interface IBNProfessionalNaviSetting {
        void setGuideViewMode(int mode);

        void setDayNightMode(int mode);

        void setFullViewMode(int mode);

        void setAutoScale(boolean enable);

        void setShowCarLogoToEndRedLine(boolean show);

        void setShowRoadEnlargeView(boolean show);

        void setIsAutoQuitWhenArrived(boolean autoQuit);

        void setRealRoadCondition(boolean enable);

        void setShowMainAuxiliaryOrBridge(boolean show);

        void enableRouteSort(boolean enable);

        void enableRouteSearch(boolean enable);

        void enableBottomBarOpen(boolean enable);

        void enableMoreSettings(boolean enable);

        void setStartByFullView(boolean enable);

        void setYawSoundEnable(boolean enable);
    }
}
