/*
 * Reads and writes LoginDTO as a JSON object with seven fixed names. fromJson starts from a
 * default LoginDTO and sets only the names it finds, so {"uid":"7","x":1} yields uid "7", skips x,
 * and leaves the other six fields at their defaults. toJson writes all seven names in a fixed
 * order and throws on a null value.
 */
package com.bralevex.library.login.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * The Moshi adapter @JsonClass(generateAdapter = true) asks for: the login answer. Names the JSON
 * leaves out keep LoginDTO's defaults; unknown names are skipped.
 */
class LoginDTOJsonAdapter(moshi: Moshi) : JsonAdapter<LoginDTO>() {
    /**
     * The index of each name here is its branch number in fromJson's when, so both must change
     * together.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("uid", "phone", "name", "city", "driverStatus", "auditStatus", "token")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "uid")

    /**
     * The boxed Integer class gives a null-tolerant adapter, so a JSON null sets the field to null
     * instead of failing.
     */
    private val intAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "driverStatus")

    override fun fromJson(reader: JsonReader): LoginDTO {
        val dto = LoginDTO()
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> dto.uid = stringAdapter.fromJson(reader)
                1 -> dto.phone = stringAdapter.fromJson(reader)
                2 -> dto.name = stringAdapter.fromJson(reader)
                3 -> dto.city = stringAdapter.fromJson(reader)
                4 -> dto.driverStatus = intAdapter.fromJson(reader)
                5 -> dto.auditStatus = intAdapter.fromJson(reader)
                6 -> dto.token = stringAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return dto
    }

    override fun toJson(writer: JsonWriter, value: LoginDTO?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("uid"); stringAdapter.toJson(writer, value.uid)
        writer.name("phone"); stringAdapter.toJson(writer, value.phone)
        writer.name("name"); stringAdapter.toJson(writer, value.name)
        writer.name("city"); stringAdapter.toJson(writer, value.city)
        writer.name("driverStatus"); intAdapter.toJson(writer, value.driverStatus)
        writer.name("auditStatus"); intAdapter.toJson(writer, value.auditStatus)
        writer.name("token"); stringAdapter.toJson(writer, value.token)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(LoginDTO)"
}
