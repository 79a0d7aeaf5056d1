/*
 * Reads and writes OrderItemBean as a JSON object with seven keys, all optional and nullable: five
 * strings, orderStatus as an Int and publishOrderTime as a Long. fromJson matches each name by
 * index into local variables, skips any other key and builds the bean from the locals; toJson
 * writes the seven keys in options order.
 */
package com.bralevex.library.activity.ui.order.bean

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * Hand-kept Moshi codegen adapter of OrderItemBean (what @JsonClass(generateAdapter = true) would generate).
 */
class OrderItemBeanJsonAdapter(moshi: Moshi) : JsonAdapter<OrderItemBean>() {
    /**
     * The index of each name is its branch in fromJson's when, from 0 for orderNo to 6 for
     * publishOrderTime.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("orderNo", "orderStatus", "orderStatusShow", "startAddr", "endAddr", "category", "publishOrderTime")

    /**
     * One String adapter serves five keys: orderNo, orderStatusShow, startAddr, endAddr and
     * category.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "orderNo")
    /**
     * javaObjectType asks for the boxed adapters, so a JSON null in orderStatus or
     * publishOrderTime reads as null instead of failing.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "orderStatus")
    /**
     * publishOrderTime uses a Long, so a value past the Int range still fits.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(), "publishOrderTime")

    override fun toString(): String = "GeneratedJsonAdapter(OrderItemBean)"

    override fun fromJson(reader: JsonReader): OrderItemBean {
        var orderNo: String? = null
        var orderStatus: Int? = null
        var orderStatusShow: String? = null
        var startAddr: String? = null
        var endAddr: String? = null
        var category: String? = null
        var publishOrderTime: Long? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> orderNo = nullableStringAdapter.fromJson(reader)
                1 -> orderStatus = nullableIntAdapter.fromJson(reader)
                2 -> orderStatusShow = nullableStringAdapter.fromJson(reader)
                3 -> startAddr = nullableStringAdapter.fromJson(reader)
                4 -> endAddr = nullableStringAdapter.fromJson(reader)
                5 -> category = nullableStringAdapter.fromJson(reader)
                // A repeated key overwrites the earlier local, so the last occurrence wins.
                6 -> publishOrderTime = nullableLongAdapter.fromJson(reader)
                -1 -> {
                    // An unknown name: skip it and its value.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // No field is required: a missing key and a null key both leave the field null, and an
        // empty object gives a bean with all seven fields null.
        return OrderItemBean(
            orderNo = orderNo,
            orderStatus = orderStatus,
            orderStatusShow = orderStatusShow,
            startAddr = startAddr,
            endAddr = endAddr,
            category = category,
            publishOrderTime = publishOrderTime
        )
    }

    /**
     * Key order here matches options; a null field is passed to the writer, which writes it or
     * leaves it out according to its serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value: OrderItemBean?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("orderNo")
        nullableStringAdapter.toJson(writer, value.orderNo)
        writer.name("orderStatus")
        nullableIntAdapter.toJson(writer, value.orderStatus)
        writer.name("orderStatusShow")
        nullableStringAdapter.toJson(writer, value.orderStatusShow)
        writer.name("startAddr")
        nullableStringAdapter.toJson(writer, value.startAddr)
        writer.name("endAddr")
        nullableStringAdapter.toJson(writer, value.endAddr)
        writer.name("category")
        nullableStringAdapter.toJson(writer, value.category)
        writer.name("publishOrderTime")
        nullableLongAdapter.toJson(writer, value.publishOrderTime)
        writer.endObject()
    }
}
