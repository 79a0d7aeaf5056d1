/*
 * Carries one location result (coordinates, motion, accuracy, timing and address fields) and
 * passes it between components as a Parcelable. Builder fills a fresh instance field by field and
 * stamps deviceTime in build. writeToParcel and the Parcel constructor must list the same fields
 * in the same order and types, and CREATOR turns parcels back into instances through that
 * constructor.
 */
package com.bralevex.library.location.common.entity

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

/**
 * 定位结果
 */
@Keep
class VenusLocation() : Parcelable {
    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding, removing or reordering
     * a field needs the same change in both places, or every later field is read from the wrong
     * bytes.
     */
    constructor(parcel: Parcel) : this() {
        mapType = parcel.readInt()
        deviceTime = parcel.readLong()
        locationTime = parcel.readLong()
        locationType = parcel.readInt()
        provider = parcel.readString()
        latitude = parcel.readDouble()
        longitude = parcel.readDouble()
        bearing = parcel.readFloat()
        speed = parcel.readFloat()
        altitude = parcel.readDouble()
        accuracy = parcel.readFloat()
        // The boolean travels as a byte, written as 1 for true and 0 for false; any nonzero byte
        // reads back as true.
        gpsAccuracyBad = parcel.readByte() != 0.toByte()
        countryCode = parcel.readString()
        country = parcel.readString()
        province = parcel.readString()
        cityCode = parcel.readString()
        city = parcel.readString()
        district = parcel.readString()
        town = parcel.readString()
        street = parcel.readString()
        streetNum = parcel.readString()
        aoiName = parcel.readString()
        address = parcel.readString()
    }

    //谷歌地图使用WGS84坐标系，高德地图使用GCJ-02(火星坐标系)
    var mapType = 0
    //定位设备系统时间
    var deviceTime: Long = 0
    //定位时间
    var locationTime: Long = 0
    //定位方式
    var locationType = LOCATION_TYPE_OTHER
    //定位提供者
    var provider: String? = null
    //纬度
    var latitude: Double = 0.0
    //经度
    var longitude: Double = 0.0
    //航向
    var bearing: Float = 0F
    //速度
    var speed: Float = 0F
    //海拔
    var altitude: Double = 0.0
    //精度
    var accuracy: Float = 0F
    //Google专用，gps误差较大
    var gpsAccuracyBad = false
    //国家码
    var countryCode: String? = null
    //国家
    var country: String? = null
    //省份
    var province: String? = null
    //城市Code
    var cityCode: String? = null
    //城市
    var city: String? = null
    //州
    var district: String? = null
    //乡镇
    var town: String? = null
    //街道,可能为空
    var street: String? = null
    //门牌号,可能为空
    var streetNum: String? = null
    //兴趣点信息，道路名称
    var aoiName: String? = null
    //详细地址，可能为空
    var address: String? = null

    /**
     * 建造者类
     */
    class Builder {
        /**
         * Each Builder wraps one instance, and build returns that same object rather than a copy.
         * Calling with-methods after build still changes the returned location, and a second build
         * returns it again with a new deviceTime.
         */
        private val location = VenusLocation()

        fun withAccuracy(accuracy: Float) = this.apply {
            location.accuracy = accuracy
        }

        fun withAoiName(aoiName: String?) = this.apply {
            location.aoiName = aoiName
        }

        fun withCity(city: String?) = this.apply {
            location.city = city
        }

        fun withCityCode(cityCode: String?) = this.apply {
            location.cityCode = cityCode
        }

        fun withCountry(country: String?) = this.apply {
            location.country = country
        }

        fun withDistrict(district: String?) = this.apply {
            location.district = district
        }

        fun withProvider(provider: String?) = this.apply {
            location.provider = provider
        }

        fun withProvince(province: String?) = this.apply {
            location.province = province
        }

        fun withStreet(street: String?) = this.apply {
            location.street = street
        }

        fun withStreetNum(streetNum: String?) = this.apply {
            location.streetNum = streetNum
        }

        fun withTown(town: String?) = this.apply {
            location.town = town
        }

        fun withAddress(address: String?) = this.apply {
            location.address = address
        }

        fun withBearing(bearing: Float) = this.apply {
            location.bearing = bearing
        }

        fun withLongitude(longitude: Double) = this.apply {
            location.longitude = longitude
        }

        fun withAltitude(altitude: Double) = this.apply {
            location.altitude = altitude
        }

        fun withLatitude(latitude: Double) = this.apply {
            location.latitude = latitude
        }

        fun withSpeed(speed: Float) = this.apply {
            location.speed = speed
        }

        fun build(): VenusLocation {
            // deviceTime is always overwritten with the current wall-clock milliseconds, so it
            // records when the object was built. This is independent of locationTime, which stays
            // 0 unless withLocationTime is called.
            location.deviceTime = System.currentTimeMillis()
            return location
        }

        fun withMapType(mapType: Int) = this.apply {
            location.mapType = mapType
        }

        fun withGpsAccuracyBad(gpsAccuracyBad: Boolean) = this.apply {
            location.gpsAccuracyBad = gpsAccuracyBad
        }

        fun withLocationTime(locationTime: Long) = this.apply {
            location.locationTime = locationTime
        }

        fun withLocationType(locationType: Int) = this.apply {
            location.locationType = locationType
        }
    }

    /**
     * The companion doubles as the Parcelable.Creator that Android looks up under the name
     * CREATOR, and it also holds the locationType constants. LOCATION_TYPE_OTHER (0) is the
     * default when no type is set.
     */
    companion object CREATOR : Parcelable.Creator<VenusLocation> {

        const val LOCATION_TYPE_OTHER = 0
        const val LOCATION_TYPE_GPS = 1
        const val LOCATION_TYPE_WIFI = 2
        const val LOCATION_TYPE_CELL = 3
        const val LOCATION_TYPE_OFFLINE = 4

        override fun createFromParcel(parcel: Parcel): VenusLocation {
            return VenusLocation(parcel)
        }

        /**
         * Returns an array of nulls of the requested size, as the Creator contract expects when
         * unparcelling arrays of this type.
         */
        override fun newArray(size: Int): Array<VenusLocation?> {
            return arrayOfNulls(size)
        }

    }

    /**
     * Prints every field in declaration order, with null strings shown as "null".
     */
    override fun toString(): String {
        return "VenusLocation(mapType=$mapType, deviceTime=$deviceTime, locationTime=$locationTime, locationType=$locationType, provider=$provider, latitude=$latitude, longitude=$longitude, bearing=$bearing, speed=$speed, altitude=$altitude, accuracy=$accuracy, gpsAccuracyBad=$gpsAccuracyBad, countryCode=$countryCode, country=$country, province=$province, cityCode=$cityCode, city=$city, district=$district, town=$town, street=$street, streetNum=$streetNum, aoiName=$aoiName, address=$address)"
    }

    /**
     * A null parcel writes nothing. The write order here mirrors the Parcel constructor: ints,
     * longs, doubles, floats and strings interleave exactly, and gpsAccuracyBad sits between
     * accuracy and countryCode.
     */
    override fun writeToParcel(parcel: Parcel?, flags: Int) {
        parcel?.apply {
            writeInt(mapType)
            writeLong(deviceTime)
            writeLong(locationTime)
            writeInt(locationType)
            writeString(provider)
            writeDouble(latitude)
            writeDouble(longitude)
            writeFloat(bearing)
            writeFloat(speed)
            writeDouble(altitude)
            writeFloat(accuracy)
            writeByte(if (gpsAccuracyBad) 1 else 0)
            writeString(countryCode)
            writeString(country)
            writeString(province)
            writeString(cityCode)
            writeString(city)
            writeString(district)
            writeString(town)
            writeString(street)
            writeString(streetNum)
            writeString(aoiName)
            writeString(address)
        }
    }

    /**
     * Returns 0 because no field is a file descriptor, so no special contents flags apply.
     */
    override fun describeContents(): Int {
        return 0
    }
}
