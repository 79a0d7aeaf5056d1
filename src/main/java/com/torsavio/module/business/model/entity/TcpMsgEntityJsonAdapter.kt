/*
 * Reads and writes TcpMsgEntity as a JSON object with keys msg, locationTime, point and _id.
 * fromJson collects each known key into a nullable local, skips unknown keys, and then builds the
 * entity. Only msg is required. Absent locationTime, point and _id keep the entity's defaults.
 * toJson always writes all four keys in a fixed order.
 */
package com.torsavio.module.business.model.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class TcpMsgEntityJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<TcpMsgEntity>() {
    /**
     * selectName returns the position in this list, so the order here must match the when branches
     * in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("msg", "locationTime", "point", "_id")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "msg")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "locationTime")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "_id")

    override fun fromJson(reader: JsonReader): TcpMsgEntity {
        reader.beginObject()

        var msg: String? = null
        var locationTime: Long? = null
        var point: String? = null
        // A null local means the key never appeared, because an explicit JSON null for any key
        // throws below.
        var _id:Int?=null;
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> msg =
                    stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'msg' was null at ${reader.path}")
                1 -> locationTime =
                    longAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'locationTime' was null at ${reader.path}")
                2 -> point =
                    stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'point' was null at ${reader.path}")
                3->_id=intAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value '_id' was null at ${reader.path}")
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // The name and then its value must both be consumed, or the reader stays out
                    // of step with the object.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Only msg is passed in, so the constructor supplies locationTime 0 and point "", and
        // copy() then replaces whichever of them were read.
        val entity = TcpMsgEntity(
            msg = msg ?: throw JsonDataException("Required property 'msg' missing at ${reader.path}"),
        )
        val result = entity.copy( locationTime= locationTime ?: entity.locationTime,
            point= point ?: entity.point
        )
        // _id is not a constructor parameter, so it is set after copy(). For example,
        // {"msg":"hi","_id":5} gives msg "hi", locationTime 0, point "" and _id 5.
        result._id= _id ?: result._id
        return result
    }

    override fun toJson(writer: JsonWriter, value: TcpMsgEntity?) {
        if (value == null) {
            // A null entity is rejected here, so callers that may pass null must wrap the adapter
            // with nullSafe().
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("msg")
        stringAdapter.toJson(writer, value.msg)
        writer.name("locationTime")
        longAdapter.toJson(writer, value.locationTime)
        writer.name("point")
        stringAdapter.toJson(writer, value.point)
        writer.name("_id")
        intAdapter.toJson(writer, value._id)
        writer.endObject()
    }

    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter").append('(').append("TcpMsgEntity").append(')')
    }
}
