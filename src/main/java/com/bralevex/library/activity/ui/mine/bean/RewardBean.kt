/*
 * Pairs a RewardSummary with an optional list of ActivityItemBean and writes both to a Parcel. The
 * summary comes first, then an int flag saying whether the list exists, then the size and the
 * items. createFromParcel reads them in the same layout.
 */
package com.bralevex.library.activity.ui.mine.bean

import android.os.Parcel
import android.os.Parcelable

import com.bralevex.library.activity.view.item.bean.ActivityItemBean
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class RewardBean(var summary: RewardSummary, var entity: MutableList<ActivityItemBean>?) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        summary.writeToParcel(dest, 0)
        // A null list writes only the flag 0. An empty list writes flag 1 and size 0, so it is
        // read back as an empty list rather than null.
        entity?.let {
            dest.writeInt(1)
            dest.writeInt(it.size)
            it.forEach { subItem ->
                subItem.writeToParcel(dest, 0)
            }
        } ?: dest.writeInt(0)

    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<RewardBean> {

        override fun newArray(size: Int): Array<RewardBean?> = arrayOfNulls(size)

        override fun createFromParcel(source: Parcel): RewardBean {
            return RewardBean(RewardSummary.CREATOR.createFromParcel(source),
                    if (source.readInt() != 0) mutableListOf<ActivityItemBean>().apply {
                        for (i in 0 until source.readInt()) {
                            this.add(ActivityItemBean.CREATOR.createFromParcel(source) as ActivityItemBean)
                        }
                    } else null)
        }
    }

}
