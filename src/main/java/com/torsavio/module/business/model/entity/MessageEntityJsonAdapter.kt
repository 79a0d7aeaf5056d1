package com.torsavio.module.business.model.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class MessageEntityJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<MessageEntity>() {
    /**
     * The position of each name here is the branch number in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "_id", "messageNo", "title", "showRegion", "topFlag", "broadcastFlag", "broadcastText",
        "summary", "coverPicture", "contextType", "context", "messageTime", "topInvalidTime"
    )

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "_id")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "messageNo")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "showRegion")

    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(), "messageTime")

    override fun fromJson(reader: JsonReader): MessageEntity {
        val result = MessageEntity()
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for _id keeps 0, so Room picks a new row id.
                0 -> result._id = intAdapter.nullSafe().fromJson(reader) ?: 0
                1 -> result.messageNo = nullableStringAdapter.fromJson(reader)
                2 -> result.title = nullableStringAdapter.fromJson(reader)
                3 -> result.showRegion = nullableIntAdapter.fromJson(reader)
                4 -> result.topFlag = nullableIntAdapter.fromJson(reader)
                5 -> result.broadcastFlag = nullableIntAdapter.fromJson(reader)
                6 -> result.broadcastText = nullableStringAdapter.fromJson(reader)
                7 -> result.summary = nullableStringAdapter.fromJson(reader)
                8 -> result.coverPicture = nullableStringAdapter.fromJson(reader)
                9 -> result.contextType = nullableIntAdapter.fromJson(reader)
                10 -> result.context = nullableStringAdapter.fromJson(reader)
                11 -> result.messageTime = nullableLongAdapter.fromJson(reader)
                12 -> result.topInvalidTime = nullableLongAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return result
    }

    override fun toJson(writer: JsonWriter, value: MessageEntity?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("_id")
        intAdapter.toJson(writer, value._id)
        writer.name("messageNo")
        nullableStringAdapter.toJson(writer, value.messageNo)
        writer.name("title")
        nullableStringAdapter.toJson(writer, value.title)
        writer.name("showRegion")
        nullableIntAdapter.toJson(writer, value.showRegion)
        writer.name("topFlag")
        nullableIntAdapter.toJson(writer, value.topFlag)
        writer.name("broadcastFlag")
        nullableIntAdapter.toJson(writer, value.broadcastFlag)
        writer.name("broadcastText")
        nullableStringAdapter.toJson(writer, value.broadcastText)
        writer.name("summary")
        nullableStringAdapter.toJson(writer, value.summary)
        writer.name("coverPicture")
        nullableStringAdapter.toJson(writer, value.coverPicture)
        writer.name("contextType")
        nullableIntAdapter.toJson(writer, value.contextType)
        writer.name("context")
        nullableStringAdapter.toJson(writer, value.context)
        writer.name("messageTime")
        nullableLongAdapter.toJson(writer, value.messageTime)
        writer.name("topInvalidTime")
        nullableLongAdapter.toJson(writer, value.topInvalidTime)
        writer.endObject()
    }

    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter").append('(').append("MessageEntity").append(')')
    }
}
