/*
 * Holds one ladder tier's three optional integers, filled from JSON by a Moshi-generated adapter
 * and passed between Android components as a Parcelable. Each field is written as a presence flag
 * followed by its value, and the creator reads them back in the same order.
 */
package com.bralevex.library.activity.view.item.bean

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass

/**
 *
 * 阶梯详情
 *
 *
 */
@JsonClass(generateAdapter = true)
data class ActivityItemLadderBean (
	var ladderLevel: Int?,
	var completeOrder: Int?,
	var rewardAmount: Int?
): Parcelable {
	override fun describeContents(): Int {
		return 0
	}

	/**
	 * Writing 1 then the value, or only 0 for null, keeps null distinct from zero; for example
	 * ladderLevel=3 and completeOrder=null write 1, 3, 0.
	 */
	override fun writeToParcel(parcel: Parcel, flags: Int) {
		if (ladderLevel != null) {
			parcel.writeInt(1)
			parcel.writeInt(ladderLevel!!)
		} else {
			parcel.writeInt(0)
		}
		if (completeOrder != null) {
			parcel.writeInt(1)
			parcel.writeInt(completeOrder!!)
		} else {
			parcel.writeInt(0)
		}
		if (rewardAmount != null) {
			parcel.writeInt(1)
			parcel.writeInt(rewardAmount!!)
		} else {
			parcel.writeInt(0)
		}
	}

	companion object CREATOR : Parcelable.Creator<ActivityItemLadderBean> {
		override fun createFromParcel(parcel: Parcel): ActivityItemLadderBean {
			// Arguments are evaluated left to right, so the reads line up with the write order.
			return ActivityItemLadderBean(
				if (parcel.readInt() != 0) parcel.readInt() else null,
				if (parcel.readInt() != 0) parcel.readInt() else null,
				if (parcel.readInt() != 0) parcel.readInt() else null,
			)
		}

		override fun newArray(size: Int): Array<ActivityItemLadderBean?> {
			return arrayOfNulls(size)
		}
	}
}
