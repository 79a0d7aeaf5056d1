/*
 * Describes a cancelled order by its number, an optional message and a status code. It can cross
 * process boundaries as a Parcelable and is serialized to JSON by a separate adapter. Parcel
 * fields are written and read in the fixed order orderNo, msg, orderStatus.
 */
package com.torsavio.module.business.model.entity.event

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class OrderCancelledEvent(
    var orderNo: String,
    var msg: String?,
    var orderStatus: Int
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<OrderCancelledEvent> {
        override fun createFromParcel(parcel: Parcel): OrderCancelledEvent {
            // The reads must follow writeToParcel's order. The !! throws if the parcel holds a
            // null where orderNo was expected.
            return OrderCancelledEvent(parcel.readString()!!, parcel.readString(), parcel.readInt())
        }

        override fun newArray(size: Int): Array<OrderCancelledEvent?> {
            return arrayOfNulls(size)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is OrderCancelledEvent) return false

        return  orderNo == other.orderNo &&
                msg == other.msg &&
                orderStatus == other.orderStatus
    }

    override fun hashCode(): Int {
        var result = orderNo.hashCode()
        // A null msg contributes 0, and each step multiplies by 31 so that field order affects the
        // hash.
        result = 31 * result + (msg?.hashCode() ?: 0)
        result = 31 * result + orderStatus.hashCode()
        return result
    }

    override fun describeContents(): Int {
        // Returning 0 declares that the parcel holds no special objects such as file descriptors.
        return 0
    }

    override fun writeToParcel(parcel: Parcel, i: Int) {
        parcel.writeString(orderNo)
        parcel.writeString(msg)
        parcel.writeInt(orderStatus)

    }
}
