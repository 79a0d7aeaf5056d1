/*
 * Holds one activity's data, parsed from JSON by a generated Moshi adapter and passed between
 * Android components as a Parcelable. It also feeds a progress widget through ProgressItem, using
 * completedOrderNum, sumTotal and ladderList. writeToParcel and CREATOR handle the constructor
 * fields in the same order. Each nullable value is preceded by an int flag: 1 when present, 0 when
 * null.
 */
package com.bralevex.library.activity.view.item.bean

import android.os.Parcel
import android.os.Parcelable
import com.dorrenor.widget.progress.ProgressItem
import com.dorrenor.widget.progress.TargetAndReward
import com.bralevex.library.activity.ui.mine.bean.RewardSummary
import com.squareup.moshi.JsonClass

/**
 * [sumTotal]Int 阶梯活动目标总数
 */
@JsonClass(generateAdapter = true)
data class ActivityItemBean(
    var activityTime: String?,
    var activityId: String?,
    var title:String?,
    var describe:List<String>?,  //列表
    var maxLines:Boolean?,
    var require:List<String>?,
    var activityStatus:Int?,
    var startDate:Long?,
    var endDate:Long?,
    var rewardAmount:Int?,
    var activityType:Int?,
    var source:Int?,
    var activityDetail:Boolean?,
    var ladderList:MutableList<ActivityItemLadderBean>?,
    var completedOrderNum:Int?,  //当前订单数
    var ladderOrderNum:Int?,
    var ladderLevel:Int?,
    var achieve:Int?,
    var rewardFlag:Int?,
    var sumTotal:Int = 0,
    var summary:RewardSummary?,
    var inCard: Boolean?,
) : Parcelable, ProgressItem {
    /**
     * Joins the describe entries with a newline between each pair and none after the last, so
     * ["a","b"] gives "a\nb"; a null or empty list gives an empty string.
     */
    fun getDescribeStr(): String {
        var des: String = ""
        describe?.forEachIndexed { index, s ->
            des = des + s + if (index == (describe?.size ?: 0) - 1) "" else "\n"
        }

        return des
    }

    // null 视为 0，超过 sumTotal 时截断为 sumTotal
    fun completedOrderNumCapped(): Int {
        // The normalized value is written back into completedOrderNum, so this call changes the
        // bean and what is later parcelled; for example 7 with sumTotal 5 is stored and returned
        // as 5.
        if (completedOrderNum == null) {
            completedOrderNum = 0;
        } else if (completedOrderNum!! > sumTotal) {
            completedOrderNum = sumTotal
        }
        return completedOrderNum!!
    }

    override fun currentProgress(): Int {
        return completedOrderNumCapped()
    }

    /**
     * Builds a new list of (completeOrder, rewardAmount) pairs in ladderList order, turning null
     * fields into 0; a null ladderList yields an empty list.
     */
    override fun data(): MutableList<TargetAndReward> {
        return mutableListOf<TargetAndReward>().apply {
            ladderList?.forEach { j ->
                add(TargetAndReward(j.completeOrder ?: 0, j.rewardAmount ?: 0))
            }
        }
    }

    override fun totalProgress(): Int {
        return sumTotal
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ActivityItemBean> {
            // Reads fields in exactly the order writeToParcel writes them; for a nullable field
            // the flag int is consumed first, and the value is read only when the flag is nonzero.
            override fun createFromParcel(parcel: Parcel) = ActivityItemBean(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.createStringArrayList(),
                if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
                parcel.createStringArrayList(),
                if (parcel.readInt() != 0) parcel.readInt() else null,
                if (parcel.readInt() != 0) parcel.readLong() else null,
                if (parcel.readInt() != 0) parcel.readLong() else null,
                if (parcel.readInt() != 0) parcel.readInt() else null,
                if (parcel.readInt() != 0) parcel.readInt() else null,
                if (parcel.readInt() != 0) parcel.readInt() else null,
                if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
                if (parcel.readInt() != 0) mutableListOf<ActivityItemLadderBean>().apply {
                    // The count written after the presence flag says how many ladder entries
                    // follow, each decoded by ActivityItemLadderBean's own creator.
                    repeat(parcel.readInt()) {
                        add(ActivityItemLadderBean.CREATOR.createFromParcel(parcel))
                    }
                } else null,
                if (parcel.readInt() != 0) parcel.readInt() else null,
                if (parcel.readInt() != 0) parcel.readInt() else null,
                if (parcel.readInt() != 0) parcel.readInt() else null,
                if (parcel.readInt() != 0) parcel.readInt() else null,
                if (parcel.readInt() != 0) parcel.readInt() else null,
                parcel.readInt(),
                if (parcel.readInt() != 0) RewardSummary.CREATOR.createFromParcel(parcel) else null,
                if (parcel.readInt() != 0) parcel.readInt() != 0 else null
            )

            override fun newArray(size: Int) = arrayOfNulls<ActivityItemBean>(size)
        }
    }

    /**
     * Each write must stay aligned with a read in CREATOR; adding, removing or reordering a field
     * on one side only shifts every later read.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        writeString(activityTime)
        writeString(activityId)
        writeString(title)
        // writeStringList encodes a null list itself, so describe and require carry no extra flag
        // and pair with createStringArrayList on the read side.
        writeStringList(describe)

        // Booleans are sent as a presence flag followed by 1 for true or 0 for false.
        maxLines?.let {
            writeInt(1)
            writeInt(if (it) 1 else 0)
        } ?: writeInt(0)

        writeStringList(require)

        activityStatus?.let {
            writeInt(1)
            writeInt(it)
        } ?: writeInt(0)

        startDate?.let {
            writeInt(1)
            writeLong(it)
        } ?: writeInt(0)

        endDate?.let {
            writeInt(1)
            writeLong(it)
        } ?: writeInt(0)

        rewardAmount?.let {
            writeInt(1)
            writeInt(it)
        } ?: writeInt(0)

        activityType?.let {
            writeInt(1)
            writeInt(it)
        } ?: writeInt(0)

        source?.let {
            writeInt(1)
            writeInt(it)
        } ?: writeInt(0)

        activityDetail?.let {
            writeInt(1)
            writeInt(if (it) 1 else 0)
        } ?: writeInt(0)

        ladderList?.let {
            writeInt(1)
            // The size goes before the entries so the reader knows how many to decode.
            writeInt(it.size)
            it.forEach { i->
                i.writeToParcel(this,0)
            }
        } ?: writeInt(0)

        completedOrderNum?.let {
            writeInt(1)
            writeInt(it)
        } ?: writeInt(0)

        ladderOrderNum?.let {
            writeInt(1)
            writeInt(it)
        } ?: writeInt(0)

        ladderLevel?.let {
            writeInt(1)
            writeInt(it)
        } ?: writeInt(0)

        achieve?.let {
            writeInt(1)
            writeInt(it)
        } ?: writeInt(0)

        rewardFlag?.let {
            writeInt(1)
            writeInt(it)
        } ?: writeInt(0)

        // sumTotal is non-nullable with default 0, so it is written without a presence flag.
        writeInt(sumTotal)

        // After the flag, summary writes its own fields inline, and RewardSummary.CREATOR reads
        // them back.
        summary?.let {
            writeInt(1)
            it.writeToParcel(this, 0)
        }?: writeInt(0)

        inCard?.let {
            writeInt(1)
            writeInt(if (it) 1 else 0)
        } ?: writeInt(0)
    }

    /**
     * Returns 0, declaring no special contents such as file descriptors.
     */
    override fun describeContents() = 0
}
