/*
 * Converts UserEntity to and from JSON for Moshi, matching the keys listed in options one to one
 * with the entity's properties. Writing emits every key in alphabetical order through one shared
 * adapter per value type. Reading collects each value into a local plus a flag recording whether
 * its key appeared. It then builds a UserEntity with the no-argument constructor and overwrites
 * only fields whose key was seen, so missing keys keep the entity's defaults. token and uid use a
 * non-null String adapter and reject a JSON null.
 */
package com.bralevex.library.baselibrary.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class UserEntityJsonAdapter(moshi: Moshi) : JsonAdapter<UserEntity>() {
    /**
     * The position of each name is the index selectName returns, so the when branches 0 to 22 in
     * fromJson depend on this exact order. Adding or reordering a key means renumbering those
     * branches. The key "getDriverLicenseDate" is the one bound to driverLicenseDate in both
     * directions.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("auditStatus",
            "businessTypeCode", "businessTypeShow", "carColor", "carNo", "carTypeName", "cityCode",
            "cityName", "driverNo", "driverStatus", "driverStatusShow", "failMsg", "fuelType",
            "getDriverLicenseDate", "idcard", "name", "phone", "rideTypeCode", "rideTypeShow",
            "seats", "submitTime", "token", "uid")


    /**
     * One nullable adapter per type is shared by all fields of that type, and javaObjectType asks
     * for the boxed java.lang.Integer so a JSON null can be read and written. The name passed is
     * the first field that uses it, although the adapter serves the others too.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter<Int?>(Int::class.javaObjectType, emptySet<Annotation>(), "auditStatus")


    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java, emptySet<Annotation>(), "businessTypeShow")


    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter<Long?>(Long::class.javaObjectType, emptySet<Annotation>(), "submitTime")


    /**
     * It is typed as non-null String, so the branches that use it for token or uid treat a null
     * result as an error.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet<Annotation>(), "token")

    /**
     * Writes a key for every property, including null ones. With Moshi's default serializeNulls
     * off, JsonWriter drops a name whose value is null, so an entity with name = null produces no
     * "name" key at all.
     */
    override fun toJson(writer: JsonWriter, value: UserEntity?) {
        if (value == null) {
            // Callers holding a possibly null entity need the nullSafe() wrapper, which writes
            // JSON null before this method is reached.
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("auditStatus")
        nullableIntAdapter.toJson(writer, value.auditStatus)
        writer.name("businessTypeCode")
        nullableIntAdapter.toJson(writer, value.businessTypeCode)
        writer.name("businessTypeShow")
        nullableStringAdapter.toJson(writer, value.businessTypeShow)
        writer.name("carColor")
        nullableStringAdapter.toJson(writer, value.carColor)
        writer.name("carNo")
        nullableStringAdapter.toJson(writer, value.carNo)
        writer.name("carTypeName")
        nullableStringAdapter.toJson(writer, value.carTypeName)
        writer.name("cityCode")
        nullableStringAdapter.toJson(writer, value.cityCode)
        writer.name("cityName")
        nullableStringAdapter.toJson(writer, value.cityName)
        writer.name("driverNo")
        nullableStringAdapter.toJson(writer, value.driverNo)
        writer.name("driverStatus")
        nullableIntAdapter.toJson(writer, value.driverStatus)
        writer.name("driverStatusShow")
        nullableStringAdapter.toJson(writer, value.driverStatusShow)
        writer.name("failMsg")
        nullableStringAdapter.toJson(writer, value.failMsg)
        writer.name("fuelType")
        nullableStringAdapter.toJson(writer, value.fuelType)
        writer.name("getDriverLicenseDate")
        nullableStringAdapter.toJson(writer, value.driverLicenseDate)
        writer.name("idcard")
        nullableStringAdapter.toJson(writer, value.idcard)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value.name)
        writer.name("phone")
        nullableStringAdapter.toJson(writer, value.phone)
        writer.name("rideTypeCode")
        nullableIntAdapter.toJson(writer, value.rideTypeCode)
        writer.name("rideTypeShow")
        nullableStringAdapter.toJson(writer, value.rideTypeShow)
        writer.name("seats")
        nullableStringAdapter.toJson(writer, value.seats)
        writer.name("submitTime")
        nullableLongAdapter.toJson(writer, value.submitTime)
        writer.name("token")
        // token and uid are never null in the entity, so the non-null adapter writes them,
        // including an empty string when they are left at the default.
        stringAdapter.toJson(writer, value.token)
        writer.name("uid")
        stringAdapter.toJson(writer, value.uid)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): UserEntity? {
        var auditStatus: Int? = null
        var businessTypeCode: Int? = null
        var businessTypeShow: String? = null
        var carColor: String? = null
        var carNo: String? = null
        var carTypeName: String? = null
        var cityCode: String? = null
        var cityName: String? = null
        var driverNo: String? = null
        var driverStatus: Int? = null
        var driverStatusShow: String? = null
        var failMsg: String? = null
        var fuelType: String? = null
        var driverLicenseDate: String? = null
        var idcard: String? = null
        var name: String? = null
        var phone: String? = null
        var rideTypeCode: Int? = null
        var rideTypeShow: String? = null
        var seats: String? = null
        var submitTime: Long? = null
        var token: String? = null
        var uid: String? = null
        // Each flag records that a key appeared, even with a null value, so absent and null can be
        // told apart. {"driverStatus":null} sets driverStatusSet and ends with driverStatus =
        // null, while {} leaves the flag false and the entity keeps its default 0. token and uid
        // need no flag because they can never be read as null.
        var auditStatusSet = false
        var businessTypeCodeSet = false
        var businessTypeShowSet = false
        var carColorSet = false
        var carNoSet = false
        var carTypeNameSet = false
        var cityCodeSet = false
        var cityNameSet = false
        var driverNoSet = false
        var driverStatusSet = false
        var driverStatusShowSet = false
        var failMsgSet = false
        var fuelTypeSet = false
        var driverLicenseDateSet = false
        var idcardSet = false
        var nameSet = false
        var phoneSet = false
        var rideTypeCodeSet = false
        var rideTypeShowSet = false
        var seatsSet = false
        var submitTimeSet = false
        // Fails if the next token is not an object start, so a top-level null or array raises an
        // exception instead of returning null.
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the index of the matched name in options, or -1 for any other
            // key. A repeated key simply overwrites the earlier value, so the last occurrence
            // wins.
            when (reader.selectName(this.options)) {
                0 -> {
                    auditStatus = this.nullableIntAdapter.fromJson(reader)
                    auditStatusSet = true
                }
                1 -> {
                    businessTypeCode = this.nullableIntAdapter.fromJson(reader)
                    businessTypeCodeSet = true
                }
                2 -> {
                    businessTypeShow = this.nullableStringAdapter.fromJson(reader)
                    businessTypeShowSet = true
                }
                3 -> {
                    carColor = this.nullableStringAdapter.fromJson(reader)
                    carColorSet = true
                }
                4 -> {
                    carNo = this.nullableStringAdapter.fromJson(reader)
                    carNoSet = true
                }
                5 -> {
                    carTypeName = this.nullableStringAdapter.fromJson(reader)
                    carTypeNameSet = true
                }
                6 -> {
                    cityCode = this.nullableStringAdapter.fromJson(reader)
                    cityCodeSet = true
                }
                7 -> {
                    cityName = this.nullableStringAdapter.fromJson(reader)
                    cityNameSet = true
                }
                8 -> {
                    driverNo = this.nullableStringAdapter.fromJson(reader)
                    driverNoSet = true
                }
                9 -> {
                    driverStatus = this.nullableIntAdapter.fromJson(reader)
                    driverStatusSet = true
                }
                10 -> {
                    driverStatusShow = this.nullableStringAdapter.fromJson(reader)
                    driverStatusShowSet = true
                }
                11 -> {
                    failMsg = this.nullableStringAdapter.fromJson(reader)
                    failMsgSet = true
                }
                12 -> {
                    fuelType = this.nullableStringAdapter.fromJson(reader)
                    fuelTypeSet = true
                }
                13 -> {
                    driverLicenseDate = this.nullableStringAdapter.fromJson(reader)
                    driverLicenseDateSet = true
                }
                14 -> {
                    idcard = this.nullableStringAdapter.fromJson(reader)
                    idcardSet = true
                }
                15 -> {
                    name = this.nullableStringAdapter.fromJson(reader)
                    nameSet = true
                }
                16 -> {
                    phone = this.nullableStringAdapter.fromJson(reader)
                    phoneSet = true
                }
                17 -> {
                    rideTypeCode = this.nullableIntAdapter.fromJson(reader)
                    rideTypeCodeSet = true
                }
                18 -> {
                    rideTypeShow = this.nullableStringAdapter.fromJson(reader)
                    rideTypeShowSet = true
                }
                19 -> {
                    seats = this.nullableStringAdapter.fromJson(reader)
                    seatsSet = true
                }
                20 -> {
                    submitTime = this.nullableLongAdapter.fromJson(reader)
                    submitTimeSet = true
                }
                // A JSON null for token stops the whole read with a JsonDataException naming the
                // path, instead of silently leaving the default empty string.
                21 -> token = this.stringAdapter.fromJson(reader)
                        ?: throw JsonDataException("Non-null value 'token' was null at ${reader.path}")
                22 -> uid = this.stringAdapter.fromJson(reader)
                        ?: throw JsonDataException("Non-null value 'uid' was null at ${reader.path}")
                -1 -> {
                    // An unmatched name is still pending after selectName returns -1, so skipName
                    // consumes it. skipValue then discards the value, including nested objects or
                    // arrays, keeping the reader aligned for the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The entity is built only after the whole object is read because it has just the
        // no-argument constructor. Each field then takes the read value when its flag is set and
        // otherwise keeps the value the constructor assigned.
        val result = UserEntity()
        result.auditStatus = if (auditStatusSet) auditStatus else result.auditStatus
        result.businessTypeCode = if (businessTypeCodeSet) businessTypeCode else result.businessTypeCode
        result.businessTypeShow = if (businessTypeShowSet) businessTypeShow else result.businessTypeShow
        result.carColor = if (carColorSet) carColor else result.carColor
        result.carNo = if (carNoSet) carNo else result.carNo
        result.carTypeName = if (carTypeNameSet) carTypeName else result.carTypeName
        result.cityCode = if (cityCodeSet) cityCode else result.cityCode
        result.cityName = if (cityNameSet) cityName else result.cityName
        result.driverNo = if (driverNoSet) driverNo else result.driverNo
        result.driverStatus = if (driverStatusSet) driverStatus else result.driverStatus
        result.driverStatusShow = if (driverStatusShowSet) driverStatusShow else result.driverStatusShow
        result.failMsg = if (failMsgSet) failMsg else result.failMsg
        result.fuelType = if (fuelTypeSet) fuelType else result.fuelType
        result.driverLicenseDate = if (driverLicenseDateSet) driverLicenseDate else result.driverLicenseDate
        result.idcard = if (idcardSet) idcard else result.idcard
        result.name = if (nameSet) name else result.name
        result.phone = if (phoneSet) phone else result.phone
        result.rideTypeCode = if (rideTypeCodeSet) rideTypeCode else result.rideTypeCode
        result.rideTypeShow = if (rideTypeShowSet) rideTypeShow else result.rideTypeShow
        result.seats = if (seatsSet) seats else result.seats
        result.submitTime = if (submitTimeSet) submitTime else result.submitTime
        // Here a non-null local already means the key was present, since a null value threw above.
        // If uid never appeared, the result keeps its empty-string default.
        result.token = if (token != null) token as String else result.token
        result.uid = if (uid != null) uid as String else result.uid
        return result
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(UserEntity)"
    }

}
