/*
 * Reads and writes MineRewardResult as a JSON object in which all five keys are required and none
 * may be null. fromJson fails with JsonDataException in two places: at once when a key carries
 * null, and after the object ends when a key never appeared. toJson writes all five keys in the
 * order of options.
 */
package com.bralevex.library.activity.ui.mine.bean

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

/**
 * Hand-kept Moshi codegen adapter of MineRewardResult (what @JsonClass(generateAdapter = true) would generate).
 */
class MineRewardResultJsonAdapter(moshi: Moshi) : JsonAdapter<MineRewardResult>() {
    /**
     * The index of each name is its branch in fromJson's when: 0 is total and 4 is list, so the
     * two must change together.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("total", "pages", "pageNum", "pageSize", "list")

    /**
     * One non-null Int adapter serves all four numeric keys: total, pages, pageNum and pageSize.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "total")
    /**
     * Each element of "list" is read and written by whatever adapter this Moshi instance has for
     * RewardBean; the lookup happens when this adapter is built, so a failing lookup shows up then
     * rather than when JSON is read.
     */
    private val mutableListRewardBeanAdapter: JsonAdapter<MutableList<RewardBean>> = moshi.adapter(Types.newParameterizedType(List::class.java, RewardBean::class.java), emptySet(), "list")

    override fun toString(): String = "GeneratedJsonAdapter(MineRewardResult)"

    override fun fromJson(reader: JsonReader): MineRewardResult {
        var total: Int? = null
        var pages: Int? = null
        var pageNum: Int? = null
        var pageSize: Int? = null
        var list: MutableList<RewardBean>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit null fails here, as soon as it is read, with the reader's current
                // path in the message, before the rest of the object is looked at.
                0 -> total = intAdapter.fromJson(reader)
                    ?: throw JsonDataException("Non-null value 'total' was null at ${reader.path}")
                1 -> pages = intAdapter.fromJson(reader)
                    ?: throw JsonDataException("Non-null value 'pages' was null at ${reader.path}")
                2 -> pageNum = intAdapter.fromJson(reader)
                    ?: throw JsonDataException("Non-null value 'pageNum' was null at ${reader.path}")
                3 -> pageSize = intAdapter.fromJson(reader)
                    ?: throw JsonDataException("Non-null value 'pageSize' was null at ${reader.path}")
                4 -> list = mutableListRewardBeanAdapter.fromJson(reader)
                    ?: throw JsonDataException("Non-null value 'list' was null at ${reader.path}")
                -1 -> {
                    // An unknown name: skip it and its value.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key that never appeared leaves its local null and fails here, after endObject. The
        // checks run in argument order, so an object holding only "list" reports total, and one
        // message names a single missing key even when several are gone.
        return MineRewardResult(
            total = total ?: throw JsonDataException("Required value 'total' missing at ${reader.path}"),
            pages = pages ?: throw JsonDataException("Required value 'pages' missing at ${reader.path}"),
            pageNum = pageNum ?: throw JsonDataException("Required value 'pageNum' missing at ${reader.path}"),
            pageSize = pageSize ?: throw JsonDataException("Required value 'pageSize' missing at ${reader.path}"),
            list = list ?: throw JsonDataException("Required value 'list' missing at ${reader.path}")
        )
    }

    /**
     * Unlike fromJson, this has no null checks per field; every field of the value is written as
     * it stands.
     */
    override fun toJson(writer: JsonWriter, value: MineRewardResult?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("total")
        intAdapter.toJson(writer, value.total)
        writer.name("pages")
        intAdapter.toJson(writer, value.pages)
        writer.name("pageNum")
        intAdapter.toJson(writer, value.pageNum)
        writer.name("pageSize")
        intAdapter.toJson(writer, value.pageSize)
        writer.name("list")
        mutableListRewardBeanAdapter.toJson(writer, value.list)
        writer.endObject()
    }
}
