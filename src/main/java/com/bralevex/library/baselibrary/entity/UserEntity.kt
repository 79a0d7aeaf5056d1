/*
 * Holds a user's identity, vehicle, city, status and audit values as mutable properties with
 * defaults, so Moshi's generated adapter can build an instance with the no-argument constructor
 * and then overwrite fields. The nested enums pair named states with integer codes.
 */
package com.bralevex.library.baselibrary.entity

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class UserEntity {
    //用户uid
    var uid: String = ""
    //auth token
    var token = ""
    var name: String? = null
    var phone: String? = null
    var idcard: String? = null
    var driverLicenseDate: String? = null
    var carTypeName: String? = null
    var carNo: String? = null

    var driverNo: String? = null
    var cityCode: String? = null

    var cityName: String? = null

    var carColor: String? = null
    var seats: String? = null
    var fuelType: String? = null
    var rideTypeShow: String? = null
    var driverStatusShow: String? = null
    var businessTypeShow: String? = null
    /**
     * Int codes start at 0, not null. The adapter keeps 0 only when the key is missing, while an
     * explicit JSON null replaces it with null.
     */
    var driverStatus: Int? = 0
    //业务类型
    var businessTypeCode: Int? = 0
    //出行类型
    var rideTypeCode:Int? = 0

    //司机审核状态
    var auditStatus:Int? = 0

    var failMsg: String? = null
    /**
     * 提交时间
     */
    var submitTime: Long? = null
    enum class DriverStatus(val state: Int) {
        //非激活
        UN_ACTIVATE(1),
        //正常
        NORMAL(2),

        BLOCK(3)
    }

    enum class AuthStatus(val state:Int){
        //未认证
        NO_AUTH(0),
        AUTH_PROCESSING(1),
        AUTH_SUCCESS(2),
        AUTH_FAIL(3)
    }

    enum class WorkStatus(val state: Int){
        //在线
        ONLINE(1),
        //离线
        OFFLINE(2),
        //服务中
        ON_SERVICE(3)
    }
}
