/*
 * Fetches the app configuration as background work and copies its non-null fields into the config
 * entity held by SessionState. enqueue schedules the work through JobIntentService, and
 * onHandleWork sends the request. A non-null response passes through saveConfig to
 * saveCommonConfig, which other code can also call directly. A null response and both other exec
 * callbacks go to finishJob.
 */
package com.torsavio.module.business.service

import android.content.Intent
import androidx.core.app.JobIntentService
import androidx.core.app.VenusJobIntentService
import com.torsavio.module.basecommon.base.BaseApplication
import com.torsavio.module.rpc.LxApi
import com.torsavio.module.rpc.response.driver.AppConfigResponse
import com.bralevex.library.baselibrary.http.exec
import com.bralevex.library.login.session.SessionState
import org.koin.android.ext.android.inject

/**
 *  查询一些配置项
 *
 */
class GetCommonConfigIntentService : VenusJobIntentService() {

  val api: LxApi by inject()

  private fun fetchCommonConfig() {
    api.getAppConfig()
        .exec(null,
            {
              it?.let {//保存 更新用户的配置属性
                saveConfig(it)
              } ?: finishJob()
            }, {
          finishJob()
        }, {
          finishJob()
        }
        )
  }

  override fun onHandleWork(intent: Intent) {
    fetchCommonConfig()
  }

  private fun saveConfig(response: AppConfigResponse) {
    saveCommonConfig(response)
  }

  private fun finishJob() {
  }

  companion object {
    private val jobId: Int = javaClass.canonicalName?.hashCode() ?: 0

    fun enqueue() {
      JobIntentService.enqueueWork(BaseApplication.getInstance(), GetCommonConfigIntentService::class.java, jobId, Intent())
    }

    /**
     * 保存配置，Api=>SessionState
     *
     */
    fun saveCommonConfig(it: AppConfigResponse?) {
      it?.let {

        // The feature flag is set to true as soon as a response arrives, before any field is
        // copied and even when every field is null.
        SessionState.getInstance().setFeatureEnabled(true)

        // The entity is changed in place and then written back with setCommonConfig. A stored
        // value is replaced only when the response carries that field. For example, a response
        // with only privacy set changes privacyPactUrl and keeps the other URLs and phone numbers.
        SessionState.getInstance().getCommonConfig().let { configEntity ->

          it.agreement?.let { pact ->
            configEntity.userPactUrl = pact
          }
          it.privacy?.let { pact ->
            configEntity.privacyPactUrl = pact
          }

          it.helpCenter?.let { center ->
            configEntity.helpCenterUrl = center
          }

          it.withdrawalRules?.let { rules ->
            configEntity.withdrawRulesUrl = rules
          }

          it.register?.let { reg ->
            configEntity.registerUrl = reg
          }

          it.invite?.let {invite ->
            configEntity.inviteUrl = invite
          }

          it.experiencePhone?.let {exphone ->
            configEntity.supportPhone = exphone
          }

          it.safePhone?.let { safPhone ->
            configEntity.safetyPhone = safPhone
          }

          //保存更新
          SessionState.getInstance().let { state ->
            state.setCommonConfig(configEntity)
          }
        }
      }
    }
  }
}
