/*
 * Converts BillConfig to and from JSON by hand, one nesting level at a time. fromJson reads the
 * top object and hands the transactionsType value to readTypes. readTypes hands the income and
 * expend arrays to readItems, which builds one ConfigType per array element. toJson writes the
 * same shape, using writeItems for the two lists. Each level has its own Options table, so a
 * selectName index only means something against the table passed at that level.
 */
package com.torsavio.module.basecommon.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * ```
 * // BillConfig 的 Moshi 生成文件
 * ```
 * Reads and writes the nested TransactionsType and ConfigType lists too; a missing or null key
 * keeps the constructor default of that field.
 */
class BillConfigJsonAdapter(moshi: Moshi) : JsonAdapter<BillConfig>() {
    /**
     * selectName returns the position of the key in the table it is given, or -1 for any key not
     * in that table.
     */
    private val configOptions = JsonReader.Options.of("transactionsType")
    private val typesOptions = JsonReader.Options.of("income", "expend")
    private val itemOptions = JsonReader.Options.of("typeId", "typeName")

    /**
     * Int::class.javaObjectType is the boxed Integer type, so this adapter can read and write a
     * null typeId.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "typeId")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "typeName")

    override fun toString(): String {
        return "GeneratedJsonAdapter(${BillConfig::class.java.simpleName})"
    }

    override fun fromJson(reader: JsonReader): BillConfig {
        val result = BillConfig()
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(configOptions)) {
                // If the value is JSON null, readTypes returns null and that null is stored in
                // place of the field's default.
                0 -> result.transactionsType = readTypes(reader)
                else -> {
                    // An unknown key is consumed together with its value so the reader stays on
                    // the next key. For example, {"foo":1,"transactionsType":null} skips foo and
                    // then reads the null.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return result
    }

    private fun readTypes(reader: JsonReader): BillConfig.TransactionsType? {
        // nextNull consumes the null token and returns null, so the caller moves on to its next
        // key without reading an object.
        if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull()
        val result = BillConfig.TransactionsType()
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(typesOptions)) {
                0 -> result.income = readItems(reader)
                1 -> result.expend = readItems(reader)
                else -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return result
    }

    private fun readItems(reader: JsonReader): List<BillConfig.ConfigType>? {
        if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull()
        val list = ArrayList<BillConfig.ConfigType>()
        reader.beginArray()
        while (reader.hasNext()) {
            // Each array element is read as an object; if typeId or typeName is absent, that
            // ConfigType field keeps its default.
            val item = BillConfig.ConfigType()
            reader.beginObject()
            while (reader.hasNext()) {
                when (reader.selectName(itemOptions)) {
                    0 -> item.typeId = nullableIntAdapter.fromJson(reader)
                    1 -> item.typeName = nullableStringAdapter.fromJson(reader)
                    else -> {
                        reader.skipName()
                        reader.skipValue()
                    }
                }
            }
            reader.endObject()
            list.add(item)
        }
        reader.endArray()
        return list
    }

    override fun toJson(writer: JsonWriter, value: BillConfig?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("transactionsType")
        val types = value.transactionsType
        // A null transactionsType is written as JSON null, and writeItems does the same for a null
        // list. readTypes and readItems turn those nulls back into null.
        if (types == null) {
            writer.nullValue()
        } else {
            writer.beginObject()
            writer.name("income")
            writeItems(writer, types.income)
            writer.name("expend")
            writeItems(writer, types.expend)
            writer.endObject()
        }
        writer.endObject()
    }

    private fun writeItems(writer: JsonWriter, items: List<BillConfig.ConfigType>?) {
        if (items == null) {
            writer.nullValue()
            return
        }
        writer.beginArray()
        for (item in items) {
            writer.beginObject()
            writer.name("typeId")
            nullableIntAdapter.toJson(writer, item.typeId)
            writer.name("typeName")
            nullableStringAdapter.toJson(writer, item.typeName)
            writer.endObject()
        }
        writer.endArray()
    }
}
