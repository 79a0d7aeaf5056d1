/*
 * Reads and writes one JSON object with three optional integer fields, ladderLevel, completeOrder
 * and rewardAmount, by passing each to a single shared nullable Int adapter. On reading, names are
 * matched against a prepared option table, other names are skipped with their values, and the
 * collected values build the bean. On writing, all three names are emitted in a fixed order.
 */
package com.bralevex.library.activity.view.item.bean

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * Hand-kept Moshi codegen adapter of ActivityItemLadderBean (what @JsonClass(generateAdapter = true) would generate).
 */
class ActivityItemLadderBeanJsonAdapter(moshi: Moshi) : JsonAdapter<ActivityItemLadderBean>() {
    /**
     * selectName returns the index of a name in this order (0, 1, 2), or -1 for any other name, so
     * the when branches depend on this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("ladderLevel", "completeOrder", "rewardAmount")

    /**
     * A boxed Int adapter shared by all three fields, so a JSON null reads as null rather than
     * failing.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "ladderLevel")

    override fun toString(): String = "GeneratedJsonAdapter(ActivityItemLadderBean)"

    override fun fromJson(reader: JsonReader): ActivityItemLadderBean {
        // Fields missing from the JSON stay null, so an absent field and an explicit null give the
        // same bean.
        var ladderLevel: Int? = null
        var completeOrder: Int? = null
        var rewardAmount: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> ladderLevel = nullableIntAdapter.fromJson(reader)
                1 -> completeOrder = nullableIntAdapter.fromJson(reader)
                2 -> rewardAmount = nullableIntAdapter.fromJson(reader)
                -1 -> {
                    // An unknown name: skip it and its value.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ActivityItemLadderBean(
            ladderLevel = ladderLevel,
            completeOrder = completeOrder,
            rewardAmount = rewardAmount
        )
    }

    override fun toJson(writer: JsonWriter, value: ActivityItemLadderBean?) {
        if (value == null) {
            // Only non-null beans are written here; a null must go through the nullSafe wrapper.
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Whether a null field's name appears in the output depends on the writer's serializeNulls
        // setting.
        writer.name("ladderLevel")
        nullableIntAdapter.toJson(writer, value.ladderLevel)
        writer.name("completeOrder")
        nullableIntAdapter.toJson(writer, value.completeOrder)
        writer.name("rewardAmount")
        nullableIntAdapter.toJson(writer, value.rewardAmount)
        writer.endObject()
    }
}
