package com.bralevex.library.location.common.data

/**
 * The map (and so the coordinate system) a location comes from, stored as VenusLocation.mapType:
 * Gaode GCJ-02, Baidu BD-09, Google WGS-84. 0 means not set.
 */
enum class MapType(val type: Int) {
    GAODE(1),
    BAIDU(2),
    GOOGLE(3)
}
