package com.torsavio.module.business.model.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class HotFixEntityJsonAdapter(
    @Suppress("UNUSED_PARAMETER") moshi: Moshi,
) : JsonAdapter<HotFixEntity>() {

    override fun fromJson(reader: JsonReader): HotFixEntity {
        // No field is read: the whole value is skipped.
        reader.skipValue()
        return HotFixEntity()
    }

    override fun toJson(writer: JsonWriter, value: HotFixEntity?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.endObject()
    }

    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter").append('(').append("HotFixEntity").append(')')
    }
}
