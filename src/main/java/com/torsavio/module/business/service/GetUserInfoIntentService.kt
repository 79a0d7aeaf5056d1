/*
 * Fetches the driver's profile in the background and stores it in the session. start() enqueues
 * work through the application context, and JobIntentService then calls onHandleWork. That calls
 * getDriverInfo on the injected lxApi, and the success callback passes the result to saveUserInfo,
 * which writes it to SessionState only when it is not null.
 */
package com.torsavio.module.business.service

import android.content.Intent
import androidx.core.app.JobIntentService
import androidx.core.app.VenusJobIntentService
import com.torsavio.module.basecommon.base.BaseApplication
import com.torsavio.module.rpc.LxApi
import com.bralevex.library.baselibrary.entity.UserEntity
import com.bralevex.library.baselibrary.http.exec
import com.bralevex.library.login.session.SessionState
import org.koin.android.ext.android.inject

class GetUserInfoIntentService: VenusJobIntentService() {

    val lxApi: LxApi by inject()

    companion object {
        // Computed once per process, so every start() call enqueues under the same job id; if the
        // canonical name is null, the id falls back to 0.
        private val jobId = javaClass.canonicalName?.hashCode()?:0

        fun start() {
            JobIntentService.enqueueWork(
                BaseApplication.sApplication,
                GetUserInfoIntentService::class.java,
                jobId,
                Intent()
            )
        }
    }

    override fun onHandleWork(intent: Intent) {
        requestUserInfo()
    }

    private fun requestUserInfo() {
        // Only the second callback does anything: it receives the response entity. The other two
        // callbacks are empty, so a failed request leaves the stored user unchanged.
        lxApi.getDriverInfo().exec(
            null,
            {
                saveUserInfo(it)
            },
            {},
            {}
        )
    }

    private fun saveUserInfo(user: UserEntity?) {
        // A null response is ignored rather than clearing the saved user.
        user?.let {
            SessionState.getInstance().saveUser(it, false)
        }
    }


}
