/*
 * Moshi adapter for HttpResult with a generic data type. The constructor builds one adapter per
 * field, taking data's adapter from the first entry of types. fromJson fills code, msg and data
 * from matching keys and skips all others, and toJson writes the same three keys in that order.
 */
package com.bralevex.library.baselibrary.http

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Type

class HttpResultJsonAdapter<T>(moshi: Moshi, types: Array<Type>) :
    JsonAdapter<HttpResult<T>>() {
    private val options: JsonReader.Options = JsonReader.Options.of("code", "msg", "data")
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "code")
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "msg")
    /**
     * types[0] must be the type argument standing for T; an empty array throws here, at
     * construction.
     */
    private val nullableTNullableAnyAdapter: JsonAdapter<T> = moshi.adapter(types[0], emptySet(), "data")

    override fun fromJson(reader: JsonReader): HttpResult<T> {
        var code: Int? = null
        var msg: String? = null
        var data: Any? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns an index into options: 0 for code, 1 for msg, 2 for data and -1
            // for any other key.
            when (reader.selectName(options)) {
                -1 -> {
                    // Both the unknown name and its value must be skipped to keep the reader on
                    // the next key.
                    reader.skipName()
                    reader.skipValue()
                }
                // If a key repeats, the last value read wins.
                0 -> code = nullableIntAdapter.fromJson(reader)
                1 -> msg = nullableStringAdapter.fromJson(reader)
                2 -> data = nullableTNullableAnyAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // Erasure leaves this cast unchecked, so an absent data key gives a result whose data is
        // null.
        @Suppress("UNCHECKED_CAST")
        return HttpResult(
            code = code,
            msg = msg,
            data = data as T,
        )
    }

    override fun toJson(writer: JsonWriter, result: HttpResult<T>?) {
        if (result == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("code")
        // All three keys are written even when their values are null.
        nullableIntAdapter.toJson(writer, result.code)
        writer.name("msg")
        nullableStringAdapter.toJson(writer, result.msg)
        writer.name("data")
        nullableTNullableAnyAdapter.toJson(writer, result.data)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(HttpResult)"
    }
}
