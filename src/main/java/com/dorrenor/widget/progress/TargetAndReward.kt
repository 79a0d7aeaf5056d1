/*
 * Carries one progress milestone, its target and its reward, plus view edges and state flags that
 * TargetAndRewardProgressView fills in, and makes it Parcelable by hand. Each nullable field is
 * written as a presence int followed by its value, and booleans travel as 0 or 1.
 */
package com.dorrenor.widget.progress

import android.os.Parcel
import android.os.Parcelable

/**
 *目标和奖励数据
 */
data class TargetAndReward(
    var target: Int,
    var reward: Int,//单位元
    var left: Int? = null,//视图位置
    var right: Int? = null,//视图位置
    var isLastSelected: Boolean? = false,//是否是已经选中的
    var isOverlapping: Boolean? = false//是否重叠
) : Parcelable {
    class TargetAndRewardCreator : Parcelable.Creator<TargetAndReward> {
        override fun createFromParcel(parcel: Parcel): TargetAndReward? {
            // Reads in exactly the order writeToParcel writes; for each nullable field a 0 flag
            // gives null and no value int is read.
            return TargetAndReward(
                parcel.readInt(),
                parcel.readInt(),
                if (parcel.readInt() != 0) parcel.readInt() else null,
                if (parcel.readInt() != 0) parcel.readInt() else null,
                if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
                if (parcel.readInt() != 0) parcel.readInt() != 0 else null
            )
        }

        override fun newArray(size: Int): Array<TargetAndReward?> {
            return arrayOfNulls(size)
        }

    }


    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TargetAndReward> = TargetAndRewardCreator()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            writeInt(target)
            writeInt(reward)

            // Example: left null and right 40 write 0, then 1 and 40, so two flag ints and one
            // value.
            if (left != null) {
                writeInt(1)
                writeInt(left!!)
            } else {
                writeInt(0)
            }

            if (right != null) {
                writeInt(1)
                writeInt(right!!)
            } else {
                writeInt(0)
            }

            if (isLastSelected != null) {
                writeInt(1)
                writeInt(if (isLastSelected!!) 1 else 0)
            } else {
                writeInt(0)
            }

            if (isOverlapping != null) {
                writeInt(1)
                writeInt(if (isOverlapping!!) 1 else 0)
            } else {
                writeInt(0)
            }
        }
    }
}
