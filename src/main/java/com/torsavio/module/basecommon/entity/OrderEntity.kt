/*
 * Holds one order's driver number, pickup and drop-off addresses, order number, status, distance
 * and pricing type. It flattens them into an Android Parcel field by field, and the companion
 * creator rebuilds the object by reading them back in the same order. Its JSON conversion is
 * handled by a Moshi-generated adapter.
 */
package com.torsavio.module.basecommon.entity

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass

/**
 * 订单 实体类
 */
@JsonClass(generateAdapter = true)
data class OrderEntity(
        var driverNo: String = "",     //司机编号
        var startAddr: String = "",    //上车详细地址
        var endAddr: String = "",      //下车详细地址
        var orderNo: String = "",      //编号
        var orderStatus: Int = 0,      //订单状态
        var distance: String? = null,  //距离
        var priceType: Int? = null     //计价类型
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(driverNo)
        parcel.writeString(startAddr)
        parcel.writeString(endAddr)
        parcel.writeString(orderNo)
        parcel.writeInt(orderStatus)
        parcel.writeString(distance)
        // A nullable Int cannot be written directly, so a presence flag goes first: priceType 3
        // writes 1 then 3, while null writes only 0.
        parcel.writeInt(priceType?.let { 1 } ?: 0)
        priceType?.let { parcel.writeInt(it) }
    }

    companion object CREATOR : Parcelable.Creator<OrderEntity> {
        /**
         * Reads values in exactly the order writeToParcel wrote them; the last argument reads the
         * presence flag and reads a second Int only when that flag is non-zero.
         */
        override fun createFromParcel(parcel: Parcel) = OrderEntity(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readString(),
                parcel.readInt().takeIf { it != 0 }?.let { parcel.readInt() }
        )

        override fun newArray(size: Int): Array<OrderEntity?> = arrayOfNulls(size)
    }

    override fun toString(): String {
        return "OrderEntity(driverNo='$driverNo', startAddr='$startAddr', endAddr='$endAddr', orderNo='$orderNo', orderStatus='$orderStatus', distance=$distance')"
    }

}
