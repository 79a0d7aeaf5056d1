package com.torsavio.module.basecommon.config

/** Coordinate system of the points handed to an outside navigation app. */
enum class Coordinate {
    BD09LL,
    GCJ02,
    WGS84
}
