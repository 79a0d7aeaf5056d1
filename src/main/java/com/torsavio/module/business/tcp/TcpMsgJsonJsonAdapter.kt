package com.torsavio.module.business.tcp

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class TcpMsgJsonJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<TcpMsgJson>() {
    /**
     * The position of each name here is the branch number in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "confirm", "type", "body", "time")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "id")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "body")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "confirm")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "type")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "time")

    override fun fromJson(reader: JsonReader): TcpMsgJson {
        var id: String? = null
        var confirm: Boolean? = null
        var type: Int? = null
        var body: String? = null
        var time: Long? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = nullableStringAdapter.fromJson(reader)
                1 -> confirm = booleanAdapter.fromJson(reader)
                    ?: throw JsonDataException("Non-null value 'confirm' was null at ${reader.path}")
                2 -> type = intAdapter.fromJson(reader)
                    ?: throw JsonDataException("Non-null value 'type' was null at ${reader.path}")
                3 -> body = stringAdapter.fromJson(reader)
                    ?: throw JsonDataException("Non-null value 'body' was null at ${reader.path}")
                4 -> time = longAdapter.fromJson(reader)
                    ?: throw JsonDataException("Non-null value 'time' was null at ${reader.path}")
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return TcpMsgJson(
            id = id,
            confirm = confirm ?: throw JsonDataException("Required property 'confirm' missing at ${reader.path}"),
            type = type ?: throw JsonDataException("Required property 'type' missing at ${reader.path}"),
            body = body ?: throw JsonDataException("Required property 'body' missing at ${reader.path}"),
            time = time ?: throw JsonDataException("Required property 'time' missing at ${reader.path}"),
        )
    }

    override fun toJson(writer: JsonWriter, value: TcpMsgJson?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        nullableStringAdapter.toJson(writer, value.id)
        writer.name("confirm")
        booleanAdapter.toJson(writer, value.confirm)
        writer.name("type")
        intAdapter.toJson(writer, value.type)
        writer.name("body")
        stringAdapter.toJson(writer, value.body)
        writer.name("time")
        longAdapter.toJson(writer, value.time)
        writer.endObject()
    }

    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter").append('(').append("TcpMsgJson").append(')')
    }
}
