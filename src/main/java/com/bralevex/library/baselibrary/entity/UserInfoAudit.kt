/*
 * Holds one audit record as read-only properties and implements Parcelable by hand, so it can be
 * flattened into an Android Parcel and rebuilt from one. writeToParcel and
 * AuditCreator.createFromParcel must handle the fields in the same order, and CREATOR exposes the
 * creator where Android looks for it.
 */
package com.bralevex.library.baselibrary.entity

import android.os.Parcel
import android.os.Parcelable

data class UserInfoAudit(
        val driverNo: String,
        val statusShow: String,
        val status: Int,
        val estimateAuditDate: String?,
        val unvalid: String?,
        val createDate: String?,
        val operatorName: String?,
        val remark: String?,
        val auditDate: String?
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(driverNo)
        parcel.writeString(statusShow)
        parcel.writeInt(status)
        parcel.writeString(estimateAuditDate)
        parcel.writeString(unvalid)
        parcel.writeString(createDate)
        parcel.writeString(operatorName)
        parcel.writeString(remark)
        parcel.writeString(auditDate)
    }

    override fun describeContents(): Int {
        return 0
    }

    class AuditCreator :Parcelable.Creator<UserInfoAudit>{
        /**
         * Reads in exactly the order writeToParcel wrote: two strings, the status int, then six
         * strings. Reordering either side shifts values into the wrong fields.
         */
        override fun createFromParcel(source: Parcel): UserInfoAudit = UserInfoAudit(
                source.readString(),
                source.readString(),
                source.readInt(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString())

        override fun newArray(size: Int): Array<UserInfoAudit?> = arrayOfNulls(size)

    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UserInfoAudit> = AuditCreator()
    }
}
