/*
 * Reacts to app-wide EventBus events on the main thread. A LoginRequiredEvent runs AppUpdater on
 * the top activity. A URLReportEvent posts the url to the tape service under the event's order id.
 * A TokenExpiredEvent shuts down local session signals and sends the user to the login route. The
 * handler keeps no state besides its logger and acts only through singletons such as
 * ActivityStackManager and SessionState.
 */
package com.torsavio.module.business.presenters

import android.app.AlertDialog
import android.app.NotificationManager
import android.content.Context
import android.util.ArrayMap
import com.torsavio.event.URLReportEvent
import com.torsavio.module.basecommon.base.BaseApplication
import com.torsavio.module.basecommon.entity.event.TokenExpiredEvent
import com.bralevex.library.baselibrary.base.SkioActivity
import com.bralevex.library.baselibrary.http.RequestBodies
import com.bralevex.library.baselibrary.http.exec
import com.bralevex.library.login.session.SessionState
import com.bralevex.library.login.util.LoginRequiredEvent
import com.bralevex.library.login.update.AppUpdater
import com.alibaba.android.arouter.launcher.ARouter as Router
import com.bralevex.library.login.activity2.ActivityStackManager
import com.bralevex.library.login.tape.TapeApiHolder
import com.bralevex.library.pushservice.AppPushManager
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.slf4j.LoggerFactory

object GlobalEventsHandler {

    private val logger = LoggerFactory.getLogger("EventsHandler")

    @Subscribe(threadMode = ThreadMode.MAIN, priority = 0, sticky = false)
    fun onForceUpdateEvent(event: LoginRequiredEvent) {
        logger.info("onForceUpdateEvent")
        // Both checks must pass and the top activity must be an unfinished SkioActivity; otherwise
        // the event has no effect.
        if (ActivityStackManager.isAnyActivityStarted() && ActivityStackManager.getTopActivity() != null) {
            val activity = ActivityStackManager.getTopActivity()

            if (activity is SkioActivity && !activity.isFinishing) {
                AppUpdater.update(false, activity)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, priority = 0, sticky = false)
    fun onReportEvent(event: URLReportEvent) {
        logger.info("onReportEvent,url ={},orderId={} ", event.url, event.orderId)
        val tapeService = TapeApiHolder.instance.tapeService
        val map = ArrayMap<String, String>()
        map["tape"] = event.url
        val body = RequestBodies.factory.toRequestBody(map)
        // A null host is passed to exec, so no screen is tied to the call, and every outcome is
        // only logged.
        val call = tapeService!!.getTape(event.orderId, body)
        call.exec(null, onSuccess = {logger.info("onReportEvent" + it) }, onError = { logger.info("httpError:" + it.message) }, onApiException = { logger.info("apiError:" + it.msg)})
    }

    @Subscribe(threadMode = ThreadMode.MAIN, priority = 0, sticky = false)
    fun tokenExpired(event: TokenExpiredEvent) {

        // Acts only while the session is still valid; otherwise the event is ignored.
        if (!SessionState.getInstance().isSessionValid()) return

        // Notifications, the new-message state and push are all turned off before any dialog or
        // navigation.
        this.clearNotifications()
        SessionState.getInstance().resetNewMessage()
        AppPushManager.turnOffPush(BaseApplication.appContext)

        if (event.needTips) {

            // If tips are requested but no live activity exists, no dialog is shown and
            // navigateToLogin is not called.
            if (ActivityStackManager.liveActivities.peek() != null) {
                val localMessage = event.msg ?: "您的账号在其他设备登录，如有疑问，请联系客服。"
                val alertDialog = AlertDialog.Builder(ActivityStackManager.liveActivities.peek())
                alertDialog.setMessage(localMessage)
                    .setPositiveButton("知道了") { _, _ -> this@GlobalEventsHandler.navigateToLogin()}
                // The dialog is not cancelable, so its button is the only way to dismiss it, and
                // that button always leads to navigateToLogin.
                alertDialog.setCancelable(false).show()
            }
        } else {
            this.navigateToLogin()
        }
    }

    private fun clearNotifications() {
        val nMgr = BaseApplication.appContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        nMgr.cancelAll()
    }

    private fun navigateToLogin() {
        // The flags are set on the route before navigation(), so they apply when the mobile login
        // page starts.
        Router.getInstance().build("/login/mobile").withFlags(32768).addFlags(67108864)
            .addFlags(268435456).navigation()
    }

}
