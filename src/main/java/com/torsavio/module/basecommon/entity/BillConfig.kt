/*
 * Holds bill configuration read from JSON through a Moshi generated adapter and lets the same tree
 * move through an Android Parcel. BillConfig wraps an optional TransactionsType, which holds
 * optional income and expend lists of ConfigType entries. Each level writes its own fields and
 * hands nested objects to the child's writeToParcel. The Parcel constructors read back in exactly
 * the written order. Any change to field order or null markers must be made on both sides at once.
 */
package com.torsavio.module.basecommon.entity

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.util.ArrayList

/**
 *  description：账单配置信息
 */

@JsonClass(generateAdapter = true)
data class BillConfig(
    @Json(name = "transactionsType")
    var transactionsType: TransactionsType? = null
) : Parcelable {
    /**
     * Reads the int flag first. A 0 leaves transactionsType null, and any other value means a
     * TransactionsType record comes next in the parcel.
     */
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() != 0) TransactionsType.CREATOR.createFromParcel(parcel) else null
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The property is copied to a local so the null check smart-casts the mutable var.
        val transactionsType = transactionsType
        // A leading flag marks whether the nested object follows
        if (transactionsType != null) {
            parcel.writeInt(1)
            transactionsType.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BillConfig> {
        override fun createFromParcel(parcel: Parcel): BillConfig {
            return BillConfig(parcel)
        }

        override fun newArray(size: Int): Array<BillConfig?> {
            return arrayOfNulls(size)
        }
    }


    data class TransactionsType(
        @Json(name = "income")
        var income: List<ConfigType>? = null,
        @Json(name = "expend")
        var expend: List<ConfigType>? = null
    ):Parcelable{
        /**
         * Reads income, then expend, the same order writeToParcel uses. Swapping either side would
         * put each list into the other field.
         */
        constructor(parcel: Parcel) : this(
            readConfigTypes(parcel),
            readConfigTypes(parcel))

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            writeConfigTypes(parcel, income)
            writeConfigTypes(parcel, expend)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<TransactionsType> {
            override fun createFromParcel(parcel: Parcel): TransactionsType {
                return TransactionsType(parcel)
            }

            override fun newArray(size: Int): Array<TransactionsType?> {
                return arrayOfNulls(size)
            }

            // Layout: presence flag, then size and the items
            private fun writeConfigTypes(parcel: Parcel, list: List<ConfigType>?) {
                if (list != null) {
                    parcel.writeInt(1)
                    parcel.writeInt(list.size)
                    for (type in list) {
                        type.writeToParcel(parcel, 0)
                    }
                } else {
                    parcel.writeInt(0)
                }
            }

            /**
             * Mirrors writeConfigTypes. For two items the parcel holds 1, 2 and then two
             * ConfigType records, so this reads flag 1, size 2 and loops twice. An empty list is
             * written as 1, 0 and comes back as an empty list, while null is written as a single 0
             * and comes back as null.
             */
            private fun readConfigTypes(parcel: Parcel): List<ConfigType>? {
                if (parcel.readInt() == 0) {
                    return null
                }
                val size = parcel.readInt()
                val list = ArrayList<ConfigType>(size)
                repeat(size) {
                    list.add(ConfigType.CREATOR.createFromParcel(parcel))
                }
                return list
            }
        }

    }


    data class ConfigType(
        @Json(name = "typeId")
        var typeId: Int? = null,
        @Json(name = "typeName")
        var typeName: String? = null
    ):Parcelable{

        /**
         * Reads in the order flag, typeId, typeName. typeId needs its own flag because an Int has
         * no null form in the parcel, while readString returns null for a null written by
         * writeString.
         */
        constructor(parcel: Parcel) : this(
            if (parcel.readInt() != 0) parcel.readInt() else null,
            parcel.readString()
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            val typeId = typeId
            if (typeId != null) {
                parcel.writeInt(1)
                parcel.writeInt(typeId)
            } else {
                parcel.writeInt(0)
            }
            parcel.writeString(typeName)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<ConfigType> {
            override fun createFromParcel(parcel: Parcel): ConfigType {
                return ConfigType(parcel)
            }

            override fun newArray(size: Int): Array<ConfigType?> {
                return arrayOfNulls(size)
            }
        }
    }
}
