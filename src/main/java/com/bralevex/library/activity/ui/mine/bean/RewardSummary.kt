/*
 * Writes a nullable activity time string and a nullable BigDecimal total to a Parcel. The total
 * goes through Java serialization, and a null total is read back as null through the nullable
 * cast.
 */
package com.bralevex.library.activity.ui.mine.bean

import android.os.Parcel
import android.os.Parcelable

import java.math.BigDecimal
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RewardSummary (var activityTime: String?, var total: BigDecimal?):Parcelable{
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(activityTime)
        dest.writeSerializable(total)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<RewardSummary> {

        override fun newArray(size: Int): Array<RewardSummary?> = arrayOfNulls(size)

        override fun createFromParcel(source: Parcel): RewardSummary {
            return RewardSummary(source.readString(),source.readSerializable() as BigDecimal?)
        }
    }
}
