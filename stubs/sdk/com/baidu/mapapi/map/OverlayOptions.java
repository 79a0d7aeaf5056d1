// Stand-in for the Baidu Map SDK (not served on Maven Central): the description BaiduMap.addOverlay turns
// into an Overlay.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
    abstract Overlay createOverlay();
}
