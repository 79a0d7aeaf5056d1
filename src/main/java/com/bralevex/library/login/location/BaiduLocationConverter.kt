/*
 * Maps one Baidu BDLocation fix into a VenusLocation tagged with the Baidu map type. A location
 * type code is chosen from the fix kind, and only GPS-grade fixes carry radius, bearing, altitude
 * and speed, while other fixes leave them at zero. Time, area name and the address fields are then
 * copied into the builder.
 */
package com.bralevex.library.login.location

import com.baidu.location.BDLocation
import com.bralevex.library.location.common.data.MapType
import com.bralevex.library.location.common.entity.VenusLocation
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * 百度定位数据转换
 *
 */
object BaiduLocationConverter {
    fun toVenusLocation(bdLocation : BDLocation) :VenusLocation {
        var radius = 0F
        var bearing = 0F
        var altitude = 0.0
        var speed = 0F
        // Type codes are 1 for GPS or an "ll" network fix, 2 for "wf", 3 for "cl", 4 for offline
        // and 0 otherwise; for example, a "cl" network fix yields 3 with accuracy, bearing,
        // altitude and speed left at 0.
        val locationType = when (bdLocation.locType) {
            BDLocation.TypeGpsLocation -> {
                radius = bdLocation.radius
                bearing = bdLocation.direction
                altitude = bdLocation.altitude
                speed = bdLocation.speed
                1
            }
            BDLocation.TypeOffLineLocation -> 4
            BDLocation.TypeNetWorkLocation -> {
                // A network fix whose subtype is "ll" counts as GPS and keeps its motion fields.
                when(bdLocation.networkLocationType) {
                    "wf" -> 2
                    "cl" -> 3
                    "ll" -> {
                        radius = bdLocation.radius
                        bearing = bdLocation.direction
                        altitude = bdLocation.altitude
                        speed = bdLocation.speed
                        1
                    }
                    else -> 0
                }
            }
            else -> 0
        }
        // The time string is parsed in the device locale, and any parse failure, a thrown
        // exception included, falls back to the current time, so the result always has a time.
        val locationTime = try {
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(bdLocation.time)?.time ?: System.currentTimeMillis()
        } catch (e : Exception) {
            System.currentTimeMillis()
        }
        
        // The area name prefers the POI region and then the first POI in the list; if both are
        // absent it stays null and withAoiName is skipped.
        var aoiName = bdLocation.poiRegion?.name
        if(aoiName == null) {
            bdLocation.poiList?.run {
                if(isNotEmpty()) {
                    aoiName = bdLocation.poiList[0].name
                }
            }
        }
        return VenusLocation.Builder().apply {
            withMapType(MapType.BAIDU.type)
            withLocationTime(locationTime)
            withLocationType(locationType)
            withProvider(bdLocation.locTypeDescription)
            withLatitude(bdLocation.latitude)
            withLongitude(bdLocation.longitude)
            withAccuracy(radius)
            withBearing(bearing)
            withAltitude(altitude)
            withSpeed(speed)
            // This is true only for the SDK's bad-accuracy status and false for every other
            // status.
            withGpsAccuracyBad(bdLocation.gpsAccuracyStatus == BDLocation.GPS_ACCURACY_BAD)
            withCountry(bdLocation.country)
            withProvince(bdLocation.province)
            withCity(bdLocation.city)
            withCityCode(bdLocation.cityCode)
            withDistrict(bdLocation.district)
            withTown(bdLocation.town)
            withStreet(bdLocation.street)
            withStreetNum(bdLocation.streetNumber)
            withAddress(bdLocation.locationDescribe)
            aoiName?.run {
                withAoiName(this)
            }
        }.build()
    }
}
