/*
 * Reads and writes RewardSummary as a JSON object with the keys "activityTime" and "total", both
 * optional and nullable. fromJson matches names by index, skips any other key and builds the bean
 * from what it found; toJson writes both keys in options order.
 */
package com.bralevex.library.activity.ui.mine.bean

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.math.BigDecimal

/**
 * Hand-kept Moshi codegen adapter of RewardSummary (what @JsonClass(generateAdapter = true) would generate).
 */
class RewardSummaryJsonAdapter(moshi: Moshi) : JsonAdapter<RewardSummary>() {
    private val options: JsonReader.Options = JsonReader.Options.of("activityTime", "total")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "activityTime")
    /**
     * The BigDecimal adapter comes from the Moshi instance when this adapter is built, so a
     * failing lookup shows up at construction rather than on the first read.
     */
    private val nullableBigDecimalAdapter: JsonAdapter<BigDecimal?> = moshi.adapter(BigDecimal::class.java, emptySet(), "total")

    override fun toString(): String = "GeneratedJsonAdapter(RewardSummary)"

    override fun fromJson(reader: JsonReader): RewardSummary {
        var activityTime: String? = null
        var total: BigDecimal? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> activityTime = nullableStringAdapter.fromJson(reader)
                1 -> total = nullableBigDecimalAdapter.fromJson(reader)
                -1 -> {
                    // An unknown name: skip it and its value.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Nothing is required: {} gives a RewardSummary with both fields null, and a repeated key
        // keeps its last value.
        return RewardSummary(
            activityTime = activityTime,
            total = total
        )
    }

    override fun toJson(writer: JsonWriter, value: RewardSummary?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("activityTime")
        nullableStringAdapter.toJson(writer, value.activityTime)
        writer.name("total")
        // Whether a null total comes out as null or is left out depends on the writer's
        // serializeNulls setting.
        nullableBigDecimalAdapter.toJson(writer, value.total)
        writer.endObject()
    }
}
