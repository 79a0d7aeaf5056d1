/*
 * Handles push messages from the default EventBus, dispatching on their numeric type: new orders,
 * cancellations, token expiry, order refresh, system notices and wallet alerts. register() must be
 * called before messages can arrive, and the handler runs on the main thread. A new order is
 * parsed and checked against the session's user and current order. It is then stored with
 * acceptOrder, spoken aloud, and shown either as a dialog over a live activity or as a
 * high-priority notification. The other types mostly parse the body and repost a typed event on
 * the same bus.
 */
package com.bralevex.library.login.m2

import android.app.Activity
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.torsavio.module.basecommon.base.BaseApplication
import com.torsavio.module.basecommon.entity.OrderEntity
import com.torsavio.module.basecommon.entity.OrderEntityJsonAdapter
import com.torsavio.module.basecommon.entity.event.HomePageDataEvent
import com.torsavio.module.basecommon.entity.event.SystemMsgEvent
import com.torsavio.module.basecommon.entity.event.TokenExpiredEvent
import com.torsavio.module.business.R
import com.torsavio.module.business.model.entity.HotFixEntity
import com.torsavio.module.business.model.entity.HotFixEntityJsonAdapter
import com.torsavio.module.business.model.entity.PushMsgEntity
import com.torsavio.module.business.model.entity.TokenExpiredEntityJsonAdapter
import com.torsavio.module.business.model.entity.event.OrderCancelledEventJsonAdapter
import com.torsavio.module.business.tcp.TcpMsgFactory
import com.torsavio.module.business.tcp.TcpUtil
import com.torsavio.module.business.ui.MainActivity
import com.torsavio.module.business.ui.OrderOperationActivity
import com.torsavio.module.business.ui.dialog.OrdersDialog
import com.torsavio.module.business.ui.window.OverlayPermissionChecker
import com.torsavio.module.business.ui.window.SuspendWindowManager
import com.torsavio.module.ttsmodule.SpeechManager
import com.bralevex.library.baselibrary.entity.UserEntity
import com.bralevex.library.login.session.SessionState
import com.bralevex.library.login.utils.metersToKilometers
import com.bralevex.library.login.activity2.ActivityStackManager
import com.bralevex.library.util.json.MoshiFactory
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException
import org.slf4j.LoggerFactory
import java.io.IOException

object PushMsgManager {
    private val logger = LoggerFactory.getLogger("PushMsgManager")

    /**
     * The hashCode of this id is also the notification id, so each new order notification replaces
     * the previous one and cancelNotification removes it.
     */
    private const val CHANNEL_ID_ORDER = "com.torsavio.module.business_order"

    fun unregister() {
        EventBus.getDefault().unregister(this)
    }

    fun register() {
        val eventBus = EventBus.getDefault()
        // The check lets register() be called repeatedly, since EventBus throws when the same
        // subscriber registers twice.
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this)
        }
    }

    /**
     * Main-thread delivery is needed because the new-order path creates dialogs and notifications.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Throws(IOException::class, JSONException::class)
    fun onMsgReceived(event: PushMsgEntity) {
        // Types are matched exactly and unlisted types are ignored. Only the -102 branch catches
        // parse errors; in the other branches an exception from a malformed body leaves this
        // handler.
        when (event.type) {
            -102 -> {
                //推送订单

                try {
                    // Any exception in this branch is caught and logged, so a body that fails to
                    // parse drops the order with a log entry.
                    val orderEntity =
                        OrderEntityJsonAdapter(MoshiFactory.build()).fromJson(event.body)
                    // Inside run, each return exits onMsgReceived itself, not just the lambda.
                    if (orderEntity != null) {
                        SessionState.getInstance().run {
                            if (orderEntity.driverNo != getUser().uid) {
                                //不是下发给自己的订单,不接受
                                return
                            }

                            // A repeated push of the current order number is dropped so it is not
                            // announced twice. A different order number is still accepted while
                            // another order is current.
                            if (getCurrentOrder() != null) {
                                if (getCurrentOrder()!!.orderNo == orderEntity.orderNo) {
                                    //重复收到相同订单
                                    return
                                }
                            }

                            // The order is stored before speech and UI, so it stays accepted even
                            // if a later step throws and the catch below logs it.
                            acceptOrder(orderEntity)
                            SuspendWindowManager.refreshStatus()

                            val distance = metersToKilometers(orderEntity.distance?.toBigDecimal())
                            // A priceType of 1 gives the fixed-price label; any other value, or a
                            // null priceType, gives an empty label.
                            val currentOrder = orderEntity.priceType?.let {
                                if (1 == it.toInt()) {
                                    "一口价"
                                } else {
                                    ""
                                }
                            } ?: ""
                            // The text is the app name followed by the new-order template, whose
                            // spread arguments are the price label, distance, start address and
                            // end address. If the context is null, each part renders as "null".
                            val text =
                                "${BaseApplication.getContext()?.getString(R.string.app_name)}" + "${BaseApplication.getContext()?.getString(
                                    R.string.placeholder_new_order,
                                    *arrayOf(
                                        currentOrder,
                                        distance,
                                        orderEntity.startAddr,
                                        orderEntity.endAddr
                                    )
                                )}"
                            SpeechManager.speak(text)

                            // With overlay permission the dialog is shown at once. Without it, a
                            // dialog is tried only while some activity is started; otherwise a
                            // notification is posted.
                            if (OverlayPermissionChecker.isAllowed(BaseApplication.getContext()!!)) {
                                showOrderDialog(orderEntity, text)
                            } else {
                                if (ActivityStackManager.isAnyActivityStarted()) {
                                    showOrderDialog(orderEntity, text)
                                } else {
                                    showNotification(orderEntity, text)
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                    logger.error("Failed to handle new order push", e)
                }
            }

            -104 -> {
                //订单被取消
                val orderCancelEvent =
                    OrderCancelledEventJsonAdapter(MoshiFactory.build()).fromJson(event.body)
                // A null parse result is passed along, and postEvent posts nothing for it.
                postEvent(orderCancelEvent)
            }

            -105 -> {
                //token过期
                val tokenExpiredEntity =
                    TokenExpiredEntityJsonAdapter(MoshiFactory.build()).fromJson(event.body)
                tokenExpiredEntity?.let {
                    // Expiry is acted on only when the pushed token equals the current user's
                    // token; a message carrying any other token is ignored.
                    if (it.token == SessionState.getInstance().getUser().token) {
                        val tokenExpiredEvent = TokenExpiredEvent(true, it.msg)
                        postEvent(tokenExpiredEvent)
                    }

                }
            }

            -999 -> {
                //热修复
                val hotFixEntity =
                    HotFixEntityJsonAdapter(MoshiFactory.build()).fromJson(event.body)
                handleHotFix(hotFixEntity)
            }

            -101 -> {
                //刷新订单
                if (SessionState.getInstance().getWorkStatus() != UserEntity.WorkStatus.ONLINE) {
                    return
                }

                val orderEntity =
                    OrderEntityJsonAdapter(MoshiFactory.build()).fromJson(event.body)

                if (orderEntity != null) {
                    // This runs only while online. The pushed order number is sent back over TCP,
                    // and a null parse sends nothing.
                    val msg = TcpMsgFactory.buildDriverOrderMsg(orderEntity.orderNo)
                    TcpUtil.instance.sendMessage(msg)
                }
            }

            -103 -> {
                //系统公告
                postEvent(SystemMsgEvent())
            }

            -106 -> {
                //收到钱包通知
                val mediaPlayer = MediaPlayer.create(BaseApplication.getContext(), R.raw.audio_wallet_received)
                mediaPlayer.start()
                // The player stops and releases itself when the sound ends, so no other code has
                // to keep or free it.
                mediaPlayer.setOnCompletionListener {
                    mediaPlayer.stop()
                    mediaPlayer.release()
                }

                // Posted immediately, without waiting for the sound to finish.
                postEvent(HomePageDataEvent())
            }
        }
    }

    /**
     * Null events are dropped silently, which covers failed or empty parse results.
     */
    private fun postEvent(event: Any?) {
        event?.let {
            EventBus.getDefault().post(it)
        }
    }

    private fun showNotification(orderEntity: OrderEntity, message: String) {
        val context = BaseApplication.getContext()!!
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        val channelName = context.getString(R.string.notification_channel_name_order)
        val notificationId = CHANNEL_ID_ORDER.hashCode()

        // Channels exist only from API 26; re-creating the same channel id does not add a second
        // channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val importance = NotificationManager.IMPORTANCE_HIGH
            val notificationChannel =
                NotificationChannel(CHANNEL_ID_ORDER, channelName, importance)
            notificationChannel.importance = NotificationManager.IMPORTANCE_HIGH
            notificationChannel.enableVibration(true)
            notificationChannel.enableLights(true)
            notificationManager.createNotificationChannel(notificationChannel)
        }

        val builder = NotificationCompat.Builder(context, CHANNEL_ID_ORDER)
        // From Lollipop the status-bar icon is tinted with the accent color and the content is
        // public on the lock screen; older versions use the launcher icon.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setSmallIcon(R.drawable.ic_statusbar_notification)
            builder.color = ContextCompat.getColor(context, R.color.colorAccent)
            builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
        } else {
            builder.setSmallIcon(R.mipmap.ic_launcher)
        }
        builder.setContentTitle("您有新的订单!")
        builder.setContentText(message)

        val bigTextStyle = NotificationCompat.BigTextStyle()
        bigTextStyle.bigText(message)
        builder.setStyle(bigTextStyle)

        builder.setTicker("您有新的订单!")
        // DEFAULT_ALL and PRIORITY_MAX give sound, vibration and heads-up display before channels
        // existed. Ongoing means the user cannot swipe it away, so cancelNotification is needed to
        // remove it.
        builder.setDefaults(Notification.DEFAULT_ALL)
        builder.priority = NotificationCompat.PRIORITY_MAX
        builder.setOngoing(true)

        // Tapping opens MainActivity with the whole order under "KEY_ORDER_ACCEPT", while the
        // full-screen intent below carries only the order number.
        val intent = Intent(context, MainActivity::class.java)
        intent.putExtra("KEY_ORDER_ACCEPT", orderEntity)
        val mainPendingIntent =
            PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        builder.setContentIntent(mainPendingIntent)

        val intent1 = Intent(context, OrderOperationActivity::class.java)
        intent1.putExtra("order_id", orderEntity.orderNo)
        val pendingIntent =
            PendingIntent.getActivity(context, 0, intent1, PendingIntent.FLAG_UPDATE_CURRENT)
        // With high priority, the full-screen intent can launch OrderOperationActivity directly
        // when the device is locked or idle.
        builder.setFullScreenIntent(pendingIntent, true)

        val notification = builder.build()
        notificationManager.notify(notificationId, notification)
    }

    fun cancelNotification() {
        val notificationManager =
            BaseApplication.getContext()!!.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Uses the same id as showNotification, so it removes exactly the ongoing order
        // notification.
        notificationManager.cancel(CHANNEL_ID_ORDER.hashCode())
    }

    private fun showOrderDialog(orderEntity: OrderEntity, message: String) {
        // The last entry in liveActivities hosts the dialog; if the list is empty, the
        // notification is posted instead.
        val activity = ActivityStackManager.liveActivities.lastOrNull()

        if (activity != null) {
            val ordersDialog = OrdersDialog(activity, orderEntity)
            // Dismissing the dialog finishes its host only when that host is an
            // OrderOperationActivity.
            ordersDialog.setOnDismissListener {
                if (activity is OrderOperationActivity) {
                    activity.finish()
                }
            }
            ordersDialog.show()
        } else {
            if (orderEntity != null) {
                showNotification(orderEntity, message)
            }
        }
    }

    private fun handleHotFix(hotFixEntity: HotFixEntity?) {}
}
