/*
 * Exposes the driver-info request of the given LxApi as an Observable of HttpResult, for callers
 * to subscribe to.
 */
package com.bralevex.library.login.repository

import com.bralevex.library.baselibrary.entity.UserEntity
import com.bralevex.library.baselibrary.http.HttpResult
import com.torsavio.module.rpc.LxApi
import io.reactivex.Observable

/**
 * 注册/审核状态：查询司机信息
 */
class RegisterRepository(private val api: LxApi) {

    fun register(): Observable<HttpResult<UserEntity>> = api.getDriverInfo()
}
