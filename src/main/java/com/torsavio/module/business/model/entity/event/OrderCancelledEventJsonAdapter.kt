/*
 * Reads and writes OrderCancelledEvent as a JSON object with keys orderNo, msg and orderStatus.
 * fromJson gathers each key into a nullable local and skips unknown keys. It then requires orderNo
 * and orderStatus, while msg may be missing or null. toJson writes all three keys in the same
 * order.
 */
package com.torsavio.module.business.model.entity.event

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class OrderCancelledEventJsonAdapter(
    moshi: Moshi
) : JsonAdapter<OrderCancelledEvent>() {
    /**
     * Indices returned by selectName follow this list: 0 orderNo, 1 msg, 2 orderStatus.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("orderNo", "msg", "orderStatus")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "orderNo")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "msg")

    /**
     * The primitive int class is requested because orderStatus is a non-null Int.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "orderStatus")


    override fun fromJson(reader: JsonReader): OrderCancelledEvent {
        var orderNo: String? = null
        var msg: String? = null
        var orderStatus: Int? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit null is rejected at once, giving the exact path of the bad value.
                0 -> orderNo = stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'orderNo' was null at ${reader.path}")
                // Both a JSON null and an absent key leave msg as null.
                1 -> msg = nullableStringAdapter.fromJson(reader)
                2 -> orderStatus = intAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'orderStatus' was null at ${reader.path}")
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // A key that never appeared throws with the object's path. For example,
        // {"orderNo":"A1","orderStatus":2} yields msg null, but {"orderNo":"A1"} throws for
        // orderStatus.
        return OrderCancelledEvent(
            orderNo = orderNo ?: throw JsonDataException("Required property 'orderNo' missing at ${reader.path}"),

            msg = msg,
            orderStatus = orderStatus ?: throw JsonDataException("Required property 'orderStatus' missing at ${reader.path}")
        )
    }


    override fun toJson(writer: JsonWriter, value: OrderCancelledEvent?) {
        // Null input is refused, so a caller must use nullSafe() to write a null event.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("orderNo")
        stringAdapter.toJson(writer, value.orderNo)
        writer.name("msg")
        nullableStringAdapter.toJson(writer, value.msg)
        writer.name("orderStatus")
        intAdapter.toJson(writer, value.orderStatus)
        writer.endObject()
    }


    override fun toString(): String = buildString(47) {
        append("GeneratedJsonAdapter").append('(').append("OrderCancelledEvent").append(')')
    }
}
