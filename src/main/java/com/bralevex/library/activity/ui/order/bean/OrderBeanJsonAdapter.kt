/*
 * Reads and writes OrderBean, a page of results: four page counters and a list of OrderItemBean,
 * all optional and nullable. fromJson matches names by index, skips any other key and never throws
 * for a missing or null field; toJson writes the five keys in options order.
 */
package com.bralevex.library.activity.ui.order.bean

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

/**
 * Hand-kept Moshi codegen adapter of OrderBean (what @JsonClass(generateAdapter = true) would generate).
 */
class OrderBeanJsonAdapter(moshi: Moshi) : JsonAdapter<OrderBean>() {
    /**
     * Each name's index is its branch in fromJson's when, from 0 for pageNum to 4 for list, so any
     * change must be made in both places.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("pageNum", "pageSize", "pages", "total", "list")

    /**
     * javaObjectType asks for the boxed Integer adapter, so a JSON null reads as null instead of
     * failing; this one adapter serves all four counters.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "pageNum")
    /**
     * Elements of "list" go through whatever adapter this Moshi instance has for OrderItemBean.
     */
    private val nullableListOrderItemBeanAdapter: JsonAdapter<List<OrderItemBean>?> = moshi.adapter(Types.newParameterizedType(List::class.java, OrderItemBean::class.java), emptySet(), "list")

    override fun toString(): String = "GeneratedJsonAdapter(OrderBean)"

    override fun fromJson(reader: JsonReader): OrderBean {
        var pageNum: Int? = null
        var pageSize: Int? = null
        var pages: Int? = null
        var total: Int? = null
        var list: List<OrderItemBean>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> pageNum = nullableIntAdapter.fromJson(reader)
                1 -> pageSize = nullableIntAdapter.fromJson(reader)
                2 -> pages = nullableIntAdapter.fromJson(reader)
                3 -> total = nullableIntAdapter.fromJson(reader)
                4 -> list = nullableListOrderItemBeanAdapter.fromJson(reader)
                -1 -> {
                    // An unknown name: skip it and its value.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An empty object gives an OrderBean with every field null; callers must handle null
        // counters and a null list.
        return OrderBean(
            pageNum = pageNum,
            pageSize = pageSize,
            pages = pages,
            total = total,
            list = list
        )
    }

    override fun toJson(writer: JsonWriter, value: OrderBean?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Nulls are passed to the writer as they are, so whether they appear in the output depends
        // on its serializeNulls setting.
        writer.beginObject()
        writer.name("pageNum")
        nullableIntAdapter.toJson(writer, value.pageNum)
        writer.name("pageSize")
        nullableIntAdapter.toJson(writer, value.pageSize)
        writer.name("pages")
        nullableIntAdapter.toJson(writer, value.pages)
        writer.name("total")
        nullableIntAdapter.toJson(writer, value.total)
        writer.name("list")
        nullableListOrderItemBeanAdapter.toJson(writer, value.list)
        writer.endObject()
    }
}
