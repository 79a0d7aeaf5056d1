/*
 * Builds phone-number login, verify-code and password-change requests from form strings and reacts
 * to their outcomes on the owning activity. Each public method packs its fields into an ArrayMap
 * and turns that into a request body through the shared factory. It then hands the API response to
 * exec with the activity, a success callback and two error callbacks: one reads message, the other
 * reads code and msg. Only login stores a user, through cacheUser, and then chooses a screen from
 * the audit status.
 */
package com.bralevex.library.login.presenter2

import android.text.TextUtils
import android.util.ArrayMap
import com.bralevex.library.baselibrary.entity.UserEntity
import com.bralevex.library.baselibrary.http.RequestBodies
import com.bralevex.library.baselibrary.http.exec
import com.bralevex.library.login.BaseLoginActivity
import com.bralevex.library.login.api.LoginApi
import com.bralevex.library.login.entity.LoginDTO
import com.bralevex.library.login.navigation.NavigationHelper
import com.bralevex.library.login.toast.ToastUtils
import com.bralevex.library.login.user.UserManager

class LoginPresenter(val activity: BaseLoginActivity) {
    /**
     * Copies identity and status from the DTO into a fresh UserEntity and saves it. A null DTO
     * stores nothing, and a null uid or token is stored as an empty string.
     */
    private fun cacheUser(dto:LoginDTO?) {
        dto?.let { dto->
            UserEntity().let { entity->
                entity.uid = dto.uid ?: ""
                entity.token = dto.token ?: ""
                entity.driverStatus= dto.driverStatus
                entity.auditStatus=dto.auditStatus
                UserManager.instance.saveUser(entity)
            }
        }
    }

    fun changePassword(api: LoginApi, phoneStr: String, verStr: String) {
        val map = ArrayMap<String, String>()
        map["phone"] = phoneStr
        map["verifyCode"] = verStr
        val response = api.changePassword(RequestBodies.factory.toRequestBody(map))
        response.exec(
            activity,
            true,
            { dto ->
                ToastUtils.show(activity, "修改成功")
                activity.onBeforeLogin()
            },
            { e ->
                ToastUtils.show(activity,e.message)
            }, { e ->
                ToastUtils.show(activity,e.msg)
            })
    }

    fun sendVerifyCode(api: LoginApi, phoneStr: String, isChangePassword: Boolean) {
        val map = ArrayMap<String, String>()
        map["phone"] = phoneStr
        // One endpoint serves both flows, and only this type value tells them apart.
        map["type"] = if (isChangePassword) "2" else "1"
        val response = api.sendVerifyCode(RequestBodies.factory.toRequestBody(map))
        response.exec(
            activity,
            true,
            { dto ->
                activity.onCodeSent()
            },
            { e ->
                ToastUtils.show(activity,e.message)
            }, { e ->
                ToastUtils.show(activity,e.msg)
            })
    }

    fun login(api: LoginApi, phoneStr: String, verStr: String) {
        val map = ArrayMap<String, String>()
        map["phone"] = phoneStr
        map["verifyCode"] = verStr
        val response = api.login(RequestBodies.factory.toRequestBody(map))
        response.exec(
            activity,
            true,
            { dto ->
                dto?.let{
                    // Stops before anything is cached, so login never saves a user whose uid was
                    // null.
                    if(dto.uid==null){
                        ToastUtils.showError(activity,"司机id为空，请稍后再试")
                        return@let
                    }
                    // Every recognised status caches the user. AUTH_SUCCESS goes home and the
                    // other three known states go to registration. Any other value shows an error
                    // and caches nothing.
                    when (dto.auditStatus) {
                        UserEntity.AuthStatus.AUTH_SUCCESS.state -> {
                            cacheUser(dto)
                            NavigationHelper.navigateToHome(activity)
                        }
                        UserEntity.AuthStatus.NO_AUTH.state,
                        UserEntity.AuthStatus.AUTH_PROCESSING.state,
                        UserEntity.AuthStatus.AUTH_FAIL.state -> {
                            cacheUser(dto)
                            NavigationHelper.navigateToRegister(activity)
                        }
                        else -> {
                            ToastUtils.showError(activity,"司机审核状态错误:"+dto.auditStatus)
                        }
                    }
                }
            },
            { e ->
                val message = e.message
                // Falls back to a fixed message when the error carries none.
                ToastUtils.showError(activity,if (TextUtils.isEmpty(message)) "登录出错，请稍后再试" else message)
            }, { e ->
                val message = e.msg
                // A 401 code also runs onAfterLogin on the activity before the server message is
                // shown.
                if(e.code == 401){
                    activity.onAfterLogin()
                }
                ToastUtils.showError(activity,if (TextUtils.isEmpty(message)) "服务器异常，请稍后再试" else message)
            })
    }
}
