// Stand-in for the Baidu Location SDK (not served on Maven Central): the receiver of location fixes.
package com.baidu.location;

public abstract class BDAbstractLocationListener {
    public abstract void onReceiveLocation(BDLocation location);
}
