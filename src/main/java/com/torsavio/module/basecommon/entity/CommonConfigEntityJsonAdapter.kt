/*
 * Converts CommonConfigEntity to and from JSON as a flat object of nine string fields. Both
 * directions rely on the names array. fromJson looks each key up in options, which is built from
 * names, and the index picks the field. toJson writes names[i] with values[i].
 */
package com.torsavio.module.basecommon.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * ```
 * // CommonConfigEntity 的 Moshi 生成文件
 * ```
 * A missing or null key keeps the constructor default of that field.
 */
class CommonConfigEntityJsonAdapter(moshi: Moshi) : JsonAdapter<CommonConfigEntity>() {
    /**
     * The order of this array sets the indices used in fromJson and must match the order of values
     * in toJson, so a new field has to be added to all three in the same place.
     */
    private val names = arrayOf("supportPhone", "policePhone", "safetyPhone", "userPactUrl", "privacyPactUrl",
            "helpCenterUrl", "withdrawRulesUrl", "registerUrl", "inviteUrl")

    private val options = JsonReader.Options.of(*names)

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "supportPhone")

    override fun toString(): String {
        return "GeneratedJsonAdapter(${CommonConfigEntity::class.java.simpleName})"
    }

    override fun fromJson(reader: JsonReader): CommonConfigEntity {
        val result = CommonConfigEntity()
        reader.beginObject()
        while (reader.hasNext()) {
            // -1 means the key is not in names; such a key is skipped together with its value.
            val index = reader.selectName(options)
            if (index == -1) {
                reader.skipName()
                reader.skipValue()
                continue
            }
            // The value is read before dispatching on the index, so every known key consumes its
            // value whichever branch runs.
            val value = nullableStringAdapter.fromJson(reader)
            when (index) {
                0 -> result.supportPhone = value
                // For policePhone and indices 5 to 8, a null is dropped and the field keeps its
                // default; for indices 0, 2, 3 and 4 a null overwrites it. For example,
                // {"policePhone":null,"supportPhone":null} leaves policePhone at its default but
                // sets supportPhone to null.
                1 -> value?.let { result.policePhone = it }
                2 -> result.safetyPhone = value
                3 -> result.userPactUrl = value
                4 -> result.privacyPactUrl = value
                5 -> value?.let { result.helpCenterUrl = it }
                6 -> value?.let { result.withdrawRulesUrl = it }
                7 -> value?.let { result.registerUrl = it }
                8 -> value?.let { result.inviteUrl = it }
            }
        }
        reader.endObject()
        return result
    }

    override fun toJson(writer: JsonWriter, value: CommonConfigEntity?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        val values = arrayOf(value.supportPhone, value.policePhone, value.safetyPhone, value.userPactUrl,
                value.privacyPactUrl, value.helpCenterUrl, value.withdrawRulesUrl, value.registerUrl, value.inviteUrl)
        writer.beginObject()
        names.forEachIndexed { i, name ->
            writer.name(name)
            nullableStringAdapter.toJson(writer, values[i])
        }
        writer.endObject()
    }
}
