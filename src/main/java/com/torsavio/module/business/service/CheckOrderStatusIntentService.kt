/*
 * Looks up the status of the order held in SessionState as background work and posts a
 * cancellation event for statuses outside 1 to 4. enqueue schedules the work through
 * JobIntentService, and onHandleWork sends the query. A non-null status goes to notifyOrderStatus,
 * while a null status and both other exec callbacks go to finishJob.
 */
package com.torsavio.module.business.service

import android.content.Intent
import androidx.core.app.JobIntentService
import androidx.core.app.VenusJobIntentService
import com.torsavio.module.basecommon.base.BaseApplication
import com.torsavio.module.business.model.entity.event.OrderCancelledEvent
import com.torsavio.module.rpc.LxApi
import com.bralevex.library.baselibrary.http.exec
import com.bralevex.library.login.session.SessionState
import org.greenrobot.eventbus.EventBus
import org.koin.android.ext.android.inject

/**
 * 查询当前订单状态
 *
 */
class CheckOrderStatusIntentService : VenusJobIntentService() {

  val api: LxApi by inject()

  private fun queryOrderStatus() {
    val orderEntity = SessionState.getInstance().getCurrentOrder()

    orderEntity?.let { order ->
      api.getOrderStatus(order.orderNo)
          .exec(null,
              { status ->
                status?.let {
                  notifyOrderStatus(order.orderNo, it)
                } ?: kotlin.run {
                  finishJob()
                }
              },
              {
                finishJob()
              },
              {
                finishJob()
              }
          )
    }
  }

  override fun onHandleWork(intent: Intent) {
    queryOrderStatus()
  }

  /**
   * 状态 1～4 不处理，其余状态发送订单取消事件
   *
   */
  private fun notifyOrderStatus(orderNo: String, state: Int) {
    when (state) {
      1, 2, 3, 4 -> {
      }
      else -> {
        // For example, status 5 posts OrderCancelledEvent(orderNo, null, 5) to the default
        // EventBus, while status 3 posts nothing.
        EventBus.getDefault().post(OrderCancelledEvent(orderNo, null, state))
      }
    }
  }

  private fun finishJob() {
  }

  companion object {
    /**
     * Inside the companion, javaClass is the Companion class, so its canonical name is hashed; the
     * id falls back to 0 when that name is null.
     */
    private val jobId: Int = javaClass.canonicalName?.hashCode() ?: 0

    fun enqueue() {
      JobIntentService.enqueueWork(BaseApplication.getInstance(), CheckOrderStatusIntentService::class.java, jobId, Intent())
    }
  }
}
