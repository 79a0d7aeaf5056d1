/*
 * Holds app-wide configuration, parsed by a Moshi generated adapter and passed between components
 * as a Parcelable: contact phone numbers and the addresses of several web pages. policePhone and
 * the four page URLs are non-null and get defaults, built from EnvConfig.webUrl when the object is
 * created. The other fields may stay null. Parcel transfer writes all nine strings in declaration
 * order and reads them back in the same order.
 */
package com.torsavio.module.basecommon.entity

import android.os.Parcel
import android.os.Parcelable
import com.torsavio.module.basecommon.config.EnvConfig
import com.squareup.moshi.JsonClass

/**
 *  description：通用配置信息
 */
@JsonClass(generateAdapter = true)
data class CommonConfigEntity(
    var supportPhone: String? = null,//客服电话
    var policePhone: String = "110",//报警电话
    var safetyPhone: String? = null,
    var userPactUrl: String? = null,//用户协议
    var privacyPactUrl: String? = null,//隐私政策

    var helpCenterUrl: String = EnvConfig.webUrl + "/apply/support?ldh=0",//帮助中心
    var withdrawRulesUrl: String = EnvConfig.webUrl + "/apply/rule-list?ldh=0",//提现规则
    var registerUrl: String = EnvConfig.webUrl + "/apply/join?ldh=0",//加入我们
    var inviteUrl: String = EnvConfig.webUrl + "/sharing_courtesy_app/index.html?ldh=0&touch=1"//邀请有礼
) : Parcelable {
    /**
     * The !! on policePhone and the four URL slots never fails for data written by writeToParcel,
     * since those properties are non-null. A parcel holding null at those slots would throw
     * NullPointerException.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString()!!,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!
    )

    /**
     * The order must match the constructor above, because strings carry no field names in the
     * parcel.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(supportPhone)
        parcel.writeString(policePhone)
        parcel.writeString(safetyPhone)
        parcel.writeString(userPactUrl)
        parcel.writeString(privacyPactUrl)
        parcel.writeString(helpCenterUrl)
        parcel.writeString(withdrawRulesUrl)
        parcel.writeString(registerUrl)
        parcel.writeString(inviteUrl)
    }

    /**
     * Non-null fields are shown in single quotes and nullable ones bare, for example
     * policePhone='110' next to supportPhone=null.
     */
    override fun toString(): String {
        return "CommonConfigEntity(supportPhone=$supportPhone, policePhone='$policePhone', safetyPhone=$safetyPhone, " +
                "userPactUrl=$userPactUrl, privacyPactUrl=$privacyPactUrl, helpCenterUrl='$helpCenterUrl', " +
                "withdrawRulesUrl='$withdrawRulesUrl', registerUrl='$registerUrl', inviteUrl='$inviteUrl')"
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CommonConfigEntity> {
        override fun createFromParcel(parcel: Parcel): CommonConfigEntity {
            return CommonConfigEntity(parcel)
        }

        override fun newArray(size: Int): Array<CommonConfigEntity?> {
            return arrayOfNulls(size)
        }
    }
}
