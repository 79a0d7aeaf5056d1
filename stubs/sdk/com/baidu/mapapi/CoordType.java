// Stand-in for the Baidu Map SDK (not served on Maven Central): the coordinate systems the app can select.
package com.baidu.mapapi;

public enum CoordType {
    BD09LL,
    GCJ02
}
