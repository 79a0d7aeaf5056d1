// Stand-in for the Baidu Navi SDK (not served on Maven Central): clicks on the guidance view.
package com.baidu.navisdk.adapter;

public interface IBNaviViewListener {
    /**
     * The back (exit) button of the guidance view.
     */
    void onNaviBackClick();
}
