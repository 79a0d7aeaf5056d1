/*
 * Holds one page of reward records and moves it to and from a Parcel. writeToParcel writes the
 * four paging ints, then the list size, then each RewardBean inline. CREATOR reads them back in
 * exactly that order, so the two methods must change together.
 */
package com.bralevex.library.activity.ui.mine.bean

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MineRewardResult(
        var total: Int,
        var pages: Int,
        var pageNum: Int,
        var pageSize: Int,
        var list: MutableList<RewardBean>) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(total)
        dest.writeInt(pages)
        dest.writeInt(pageNum)
        dest.writeInt(pageSize)
        dest.writeInt(list.size)
        list.forEach {
            it.writeToParcel(dest,0)
        }
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<MineRewardResult> {

        override fun newArray(size: Int): Array<MineRewardResult?> = arrayOfNulls(size)

        override fun createFromParcel(source: Parcel): MineRewardResult {
            // Kotlin evaluates arguments left to right, so the four reads fill total, pages,
            // pageNum and pageSize in the order they were written. The loop bound reads the size
            // only once.
            return MineRewardResult(source.readInt(),source.readInt(),source.readInt(),source.readInt(), mutableListOf<RewardBean>().apply {
                for(i in 0 until source.readInt()){
                    this.add(RewardBean.CREATOR.createFromParcel(source))
                }
            })
        }
    }
}
