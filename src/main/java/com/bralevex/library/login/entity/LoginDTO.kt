/*
 * Holds login account data, read from JSON through a Moshi-generated adapter and passed between
 * Android components as a Parcelable. writeToParcel and createFromParcel must keep the same field
 * order, since the parcel stores no names. Each nullable Int is written as a presence flag and
 * then the value: driverStatus 3 writes 1 and 3, while null writes a single 0 and reads back as
 * null.
 */
package com.bralevex.library.login.entity

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LoginDTO(
  var uid: String? = null,
  /// 手机号
  var phone: String? = null,
  var name: String? = null,
  var city: String? = null,
  var driverStatus: Int? = 0,
  var auditStatus: Int? = 0,
  var token: String? = null
) : Parcelable {
  override fun describeContents() = 0

  override fun writeToParcel(dest: Parcel, flags: Int) {
    with(dest) {
      writeString(uid)
      writeString(phone)
      writeString(name)
      writeString(city)
      driverStatus?.let {
        writeInt(1)
        writeInt(it)
      } ?: writeInt(0)
      auditStatus?.let {
        writeInt(1)
        writeInt(it)
      } ?: writeInt(0)
      writeString(token)
    }
  }

  companion object CREATOR : Parcelable.Creator<LoginDTO> {
    override fun createFromParcel(parcel: Parcel): LoginDTO = with(parcel) {
      LoginDTO(
        readString(),
        readString(),
        readString(),
        readString(),
        if (readInt() != 0) readInt() else null,
        if (readInt() != 0) readInt() else null,
        readString()
      )
    }

    override fun newArray(size: Int): Array<LoginDTO?> = arrayOfNulls(size)
  }
}
