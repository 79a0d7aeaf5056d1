package com.torsavio.module.basecommon.config

/** Start and end of a trip handed to an outside navigation app (Baidu or Gaode). */
object NavigationConfig {
    var startLat: Double = 0.0
    var startLon: Double = 0.0
    var startPoiName: String? = null
    var endLat: Double = 0.0
    var endLon: Double = 0.0
    var endPoiName: String? = null
    var mode: Coordinate = Coordinate.GCJ02
}
