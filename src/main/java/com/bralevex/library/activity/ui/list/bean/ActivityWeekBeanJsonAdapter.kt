/*
 * Reads and writes ActivityWeekBean as a JSON object with the keys "time" and "status", both
 * optional and nullable. fromJson walks the object once, matching each name against options by
 * index and keeping what it finds in locals, then builds the bean; toJson writes both keys in the
 * same order.
 */
package com.bralevex.library.activity.ui.list.bean

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * Hand-kept Moshi codegen adapter of ActivityWeekBean (what @JsonClass(generateAdapter = true) would generate).
 */
class ActivityWeekBeanJsonAdapter(moshi: Moshi) : JsonAdapter<ActivityWeekBean>() {
    /**
     * The index of each name here is the branch number in fromJson's when, so adding or reordering
     * a name means changing both places.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("time", "status")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "time")
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "status")

    override fun toString(): String = "GeneratedJsonAdapter(ActivityWeekBean)"

    override fun fromJson(reader: JsonReader): ActivityWeekBean {
        var time: String? = null
        var status: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> time = nullableStringAdapter.fromJson(reader)
                1 -> status = nullableIntAdapter.fromJson(reader)
                -1 -> {
                    // An unknown name: skip it and its value.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key that is absent or carries null leaves its field null, and a key that appears twice
        // keeps its last value, since each match overwrites the local.
        return ActivityWeekBean(
            time = time,
            status = status
        )
    }

    override fun toJson(writer: JsonWriter, value: ActivityWeekBean?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("time")
        nullableStringAdapter.toJson(writer, value.time)
        writer.name("status")
        nullableIntAdapter.toJson(writer, value.status)
        writer.endObject()
    }
}
