// Stand-in for the Baidu Navi SDK (not served on Maven Central): guidance events for the app (none are sent
// by the stand-in) and the day/night modes.
package com.baidu.navisdk.adapter;

public interface IBNaviListener {
    enum DayNightMode {
        DAY,
        NIGHT
    }
}
