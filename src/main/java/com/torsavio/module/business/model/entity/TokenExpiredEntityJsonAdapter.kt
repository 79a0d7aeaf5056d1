/*
 * Converts TokenExpiredEntity to and from a JSON object with keys token and msg. Both keys are
 * optional and may hold null, and unknown keys are skipped. A missing key takes the value from a
 * default-constructed entity. toJson writes both keys through the nullable string adapter.
 */
package com.torsavio.module.business.model.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class TokenExpiredEntityJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TokenExpiredEntity>() {
    private val options: JsonReader.Options = JsonReader.Options.of("token", "msg")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "token")

    override fun fromJson(reader: JsonReader): TokenExpiredEntity {
        var token: String? = null
        var msg: String? = null

        // The flags separate a key present with JSON null from a key that is absent. Only an
        // absent key falls back to the default.
        var tokenSet = false
        var msgSet = false

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    token = nullableStringAdapter.fromJson(reader)
                    tokenSet = true
                }
                1 -> {
                    msg = nullableStringAdapter.fromJson(reader)
                    msgSet = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // This throwaway instance supplies the constructor defaults for any key that never
        // appeared. With the current defaults both cases end in null.
        val result = TokenExpiredEntity()
        return TokenExpiredEntity(
            token = if (tokenSet) token else result.token,
            msg = if (msgSet) msg else result.msg
        )
    }

    override fun toJson(writer: JsonWriter, value: TokenExpiredEntity?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("token")
        // Whether a null token is written as a null pair or dropped depends on the writer's
        // serializeNulls setting.
        nullableStringAdapter.toJson(writer, value.token)
        writer.name("msg")
        nullableStringAdapter.toJson(writer, value.msg)
        writer.endObject()
    }

    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter").append('(').append("TokenExpiredEntity").append(')')
    }
}
