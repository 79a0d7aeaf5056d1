/*
 * Converts OrderEntity to and from a JSON object with Moshi. fromJson walks the object's keys and
 * matches each one against the options table by index. It passes each value to one of four
 * delegate adapters, which are taken from the Moshi instance at construction. toJson writes all
 * seven keys in a fixed order through the same delegates. Keys missing from the input fall back to
 * the defaults of OrderEntity's no-argument constructor.
 */
package com.torsavio.module.basecommon.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * ```
 * // OrderEntity 的 Moshi 生成文件
 * ```
 */
class OrderEntityJsonAdapter(moshi: Moshi) : JsonAdapter<OrderEntity>() {
    /**
     * The key order here sets the indices that selectName returns, so the when branches in
     * fromJson must keep the same numbering.
     */
    private val options = JsonReader.Options.of("driverNo", "startAddr", "endAddr", "orderNo", "orderStatus", "distance", "priceType")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "driverNo")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "orderStatus")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "distance")

    /**
     * javaObjectType requests the boxed Integer adapter, so a JSON null maps to a null priceType
     * instead of failing as a primitive int would.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "priceType")

    override fun toString(): String {
        return "GeneratedJsonAdapter(${OrderEntity::class.java.simpleName})"
    }

    override fun fromJson(reader: JsonReader): OrderEntity {
        reader.beginObject()
        var driverNo: String? = null
        var startAddr: String? = null
        var endAddr: String? = null
        var orderNo: String? = null
        var orderStatus: Int? = null
        var distance: String? = null
        var priceType: Int? = null
        // These flags record that a key appeared at all, even with a null value, apart from the
        // value itself.
        var distanceSet = false
        var priceTypeSet = false
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for any of the five non-null fields throws JsonDataException naming
                // the JSON path, instead of quietly using the default.
                0 -> driverNo = stringAdapter.fromJson(reader)
                        ?: throw JsonDataException("Non-null value 'driverNo' was null at ${reader.path}")
                1 -> startAddr = stringAdapter.fromJson(reader)
                        ?: throw JsonDataException("Non-null value 'startAddr' was null at ${reader.path}")
                2 -> endAddr = stringAdapter.fromJson(reader)
                        ?: throw JsonDataException("Non-null value 'endAddr' was null at ${reader.path}")
                3 -> orderNo = stringAdapter.fromJson(reader)
                        ?: throw JsonDataException("Non-null value 'orderNo' was null at ${reader.path}")
                4 -> orderStatus = intAdapter.fromJson(reader)
                        ?: throw JsonDataException("Non-null value 'orderStatus' was null at ${reader.path}")
                5 -> {
                    distance = nullableStringAdapter.fromJson(reader)
                    distanceSet = true
                }
                6 -> {
                    priceType = nullableIntAdapter.fromJson(reader)
                    priceTypeSet = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Both the unmatched name and its value must be consumed, or the next read
                    // would take the leftover value as a name.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A default instance supplies the fallback for every absent key; for example, input
        // {"orderNo":"A1"} yields empty strings, status 0, and null distance and priceType.
        val result = OrderEntity()
        return OrderEntity(
                driverNo = driverNo ?: result.driverNo,
                startAddr = startAddr ?: result.startAddr,
                endAddr = endAddr ?: result.endAddr,
                orderNo = orderNo ?: result.orderNo,
                orderStatus = orderStatus ?: result.orderStatus,
                distance = if (distanceSet) distance else result.distance,
                priceType = if (priceTypeSet) priceType else result.priceType
        )
    }

    override fun toJson(writer: JsonWriter, value: OrderEntity?) {
        // Null is rejected rather than written, so callers that need nullable output must wrap
        // this adapter with nullSafe().
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("driverNo")
        stringAdapter.toJson(writer, value.driverNo)
        writer.name("startAddr")
        stringAdapter.toJson(writer, value.startAddr)
        writer.name("endAddr")
        stringAdapter.toJson(writer, value.endAddr)
        writer.name("orderNo")
        stringAdapter.toJson(writer, value.orderNo)
        writer.name("orderStatus")
        intAdapter.toJson(writer, value.orderStatus)
        writer.name("distance")
        nullableStringAdapter.toJson(writer, value.distance)
        writer.name("priceType")
        nullableIntAdapter.toJson(writer, value.priceType)
        writer.endObject()
    }
}
