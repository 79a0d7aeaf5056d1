/*
 * Reads and writes RewardBean, whose "summary" is required and non-null while "entity" is an
 * optional list of ActivityItemBean that may be null. fromJson collects both keys, skips any
 * other, and checks summary only once the object is closed; toJson writes summary first, then
 * entity.
 */
package com.bralevex.library.activity.ui.mine.bean

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.bralevex.library.activity.view.item.bean.ActivityItemBean

/**
 * Hand-kept Moshi codegen adapter of RewardBean (what @JsonClass(generateAdapter = true) would generate).
 */
class RewardBeanJsonAdapter(moshi: Moshi) : JsonAdapter<RewardBean>() {
    private val options: JsonReader.Options = JsonReader.Options.of("summary", "entity")

    /**
     * A non-null adapter: together with the checks below, summary can never reach the bean as
     * null.
     */
    private val rewardSummaryAdapter: JsonAdapter<RewardSummary> = moshi.adapter(RewardSummary::class.java, emptySet(), "summary")
    private val nullableMutableListActivityItemBeanAdapter: JsonAdapter<MutableList<ActivityItemBean>?> = moshi.adapter(Types.newParameterizedType(List::class.java, ActivityItemBean::class.java), emptySet(), "entity")

    override fun toString(): String = "GeneratedJsonAdapter(RewardBean)"

    override fun fromJson(reader: JsonReader): RewardBean {
        var summary: RewardSummary? = null
        var entity: MutableList<ActivityItemBean>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A null "summary" fails here at once; an absent one gets through the loop and
                // fails only at the constructor call below.
                0 -> summary = rewardSummaryAdapter.fromJson(reader)
                    ?: throw JsonDataException("Non-null value 'summary' was null at ${reader.path}")
                // No null check: a null and an absent "entity" both give null.
                1 -> entity = nullableMutableListActivityItemBeanAdapter.fromJson(reader)
                -1 -> {
                    // An unknown name: skip it and its value.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: {"entity": []} reads fine in the loop but then throws here with "Required value
        // 'summary' missing".
        return RewardBean(
            summary = summary ?: throw JsonDataException("Required value 'summary' missing at ${reader.path}"),
            entity = entity
        )
    }

    override fun toJson(writer: JsonWriter, value: RewardBean?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("summary")
        rewardSummaryAdapter.toJson(writer, value.summary)
        writer.name("entity")
        nullableMutableListActivityItemBeanAdapter.toJson(writer, value.entity)
        writer.endObject()
    }
}
