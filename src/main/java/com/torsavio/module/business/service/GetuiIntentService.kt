/*
 * Receives push events and command results from the Getui SDK and turns transmitted messages into
 * speech, in-app events and system notifications. Most callbacks only log. onReceiveClientId
 * forwards the client id over EventBus, and onReceiveCommandResult sends each known command type
 * to a handler that maps its result code to a string resource for logging. onReceiveMessageData
 * parses the payload into a MessageEntity and can speak it, post it on EventBus and pass it to
 * showNotification. showNotification cycles notification ids through a fixed number of slots, so
 * older notifications are eventually replaced.
 */
package com.torsavio.module.business.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.speech.tts.TextToSpeech
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.igexin.sdk.GTIntentService
import com.igexin.sdk.PushManager
import com.igexin.sdk.message.BindAliasCmdMessage
import com.igexin.sdk.message.FeedbackCmdMessage
import com.igexin.sdk.message.GTCmdMessage
import com.igexin.sdk.message.GTNotificationMessage
import com.igexin.sdk.message.GTTransmitMessage
import com.igexin.sdk.message.SetTagCmdMessage
import com.igexin.sdk.message.UnBindAliasCmdMessage
import com.torsavio.module.basecommon.base.BaseApplication
import com.torsavio.module.basecommon.entity.event.GetuiMessageEvent
import com.torsavio.module.business.R
import com.torsavio.module.business.broadcast.NotificationClickReceiver
import com.torsavio.module.business.model.entity.MessageEntity
import com.torsavio.module.business.model.entity.MessageEntityJsonAdapter
import com.torsavio.module.ttsmodule.SpeechManager
import com.bralevex.library.baselibrary.entity.UserEntity
import com.bralevex.library.login.session.SessionState
import com.bralevex.library.login.activity2.ActivityStackManager
import com.bralevex.library.util.json.MoshiFactory
import java.io.IOException
import org.greenrobot.eventbus.EventBus

/**
 * <pre>
 *     desc   : 接收个推消息的自定义服务
 * </pre>
 */
class GetuiIntentService : GTIntentService() {

    /**
     * Last notification id used. showNotification advances it before each notify, so the ids run
     * 1..maxNotificationSlots and never 0.
     */
    private var notificationIndex = 0

    companion object {
        private const val TAG = "GetuiIntentService"
        /**
         * Upper bound for notificationIndex. With 10, the 11th notification reuses id 1 and
         * replaces whatever notification still holds that id.
         */
        private var maxNotificationSlots = 10
    }

    /**
     * 处理 tag 设置返回结果
     */
    private fun handleSetTagResult(message: SetTagCmdMessage) {
        val sn = message.sn
        val code = message.code
        var textRes = R.string.add_tag_unknown_exception
        // Codes not listed here keep the unknown-exception text set just above, so the log always
        // has a readable message.
        when (Integer.valueOf(code)) {
            0 -> textRes = R.string.add_tag_success
            20001 -> textRes = R.string.add_tag_error_count
            20002 -> textRes = R.string.add_tag_error_frequency
            20003 -> textRes = R.string.add_tag_error_repeat
            20004 -> textRes = R.string.add_tag_error_unbind
            20005 -> textRes = R.string.add_tag_unknown_exception
            20006 -> textRes = R.string.add_tag_error_null
            20008 -> textRes = R.string.add_tag_error_not_online
            20009 -> textRes = R.string.add_tag_error_black_list
            20010 -> textRes = R.string.add_tag_error_exceed
        }
        Log.d(TAG, "settag result sn = $sn, code = $code, text = " + resources.getString(textRes))
    }

    override fun onNotificationMessageArrived(
        context: Context,
        message: GTNotificationMessage
    ) {
        // Only logs the notification's fields; arrival has no other effect here.
        val appid = message.appid
        val taskId = message.taskId
        val messageId = message.messageId
        val pkg = message.pkgName
        val cid = message.clientId
        val title = message.title
        val content = message.content
        val logger = """
            onNotificationMessageArrived -> appid = $appid
            taskid = $taskId
            messageid = $messageId
            pkg = $pkg
            cid = $cid
            title = $title
            content = $content
            """.trimIndent()
        Log.d(TAG, logger)
    }

    override fun onNotificationMessageClicked(context: Context, message: GTNotificationMessage) {
        val appid = message.appid
        val taskId = message.taskId
        val messageId = message.messageId
        val pkg = message.pkgName
        val cid = message.clientId
        val title = message.title
        val content = message.content
        val logger = """
            onNotificationMessageClicked -> appid = $appid
            taskid = $taskId
            messageid = $messageId
            pkg = $pkg
            cid = $cid
            title = $title
            content = $content
            """.trimIndent()
        Log.d(TAG, logger)
    }

    override fun onReceiveClientId(context: Context, clientid: String) {
        Log.e(TAG, "onReceiveClientId -> clientid = $clientid")
        // Subscribers to GetuiMessageEvent receive the new client id; this is the only non-logging
        // effect of the callback.
        EventBus.getDefault().post(GetuiMessageEvent(clientid))
    }

    override fun onReceiveCommandResult(context: Context, cmdMessage: GTCmdMessage) {
        Log.d(TAG, "onReceiveCommandResult -> $cmdMessage")
        val action = cmdMessage.action
        // The action number selects the concrete message subtype for the cast; actions other than
        // these four are logged above and otherwise ignored.
        if (action == 10009) {
            handleSetTagResult(cmdMessage as SetTagCmdMessage)
        } else if (action == 10010) {
            handleBindAliasResult(cmdMessage as BindAliasCmdMessage)
        } else if (action == 10011) {
            handleUnbindAliasResult(cmdMessage as UnBindAliasCmdMessage)
        } else if (action == 10006) {
            handleFeedbackResult(cmdMessage as FeedbackCmdMessage)
        }
    }

    @Throws(IOException::class)
    override fun onReceiveMessageData(context: Context, msg: GTTransmitMessage) {
        val appid = msg.appid
        val taskid = msg.taskId
        val messageid = msg.messageId
        val payload = msg.payload
        val pkg = msg.pkgName
        val cid = msg.clientId

        // 第三方回执调用接口
        val isSuccess = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001)
        // Only logs whether the feedback call succeeded; handling of the message goes ahead either
        // way.
        Log.d(TAG, "call sendFeedbackMessage = " + if (isSuccess) "success" else "failed")
        Log.d(
            TAG,
            """
            onReceiveMessageData -> appid = $appid
            taskid = $taskid
            messageid = $messageid
            pkg = $pkg
            cid = $cid
            """.trimIndent()
        )

        // Records whether the text was actually spoken, so showNotification can pass that on to
        // the click receiver.
        var isSpeech = false
        if (payload == null) {
            Log.e(TAG, "receiver payload = null")
        } else {
            // Decodes the raw payload bytes with the platform default charset before JSON parsing.
            val data = String(payload)
            Log.d(TAG, "receiver payload = $data")

            // A null result from parsing skips speech, the event and the notification alike.
            val entity = MessageEntityJsonAdapter(
                MoshiFactory.build()
            ).fromJson(data)
            entity?.let {
                // Because && binds tighter than ||, speech happens when broadcastFlag is 1 and
                // either the work status is not ON_SERVICE, or no activity is started while
                // liveActivities is not empty. For example, a driver who is ON_SERVICE with an
                // activity in the foreground hears nothing.
                it.broadcastFlag?.let { flag ->
                    //语音播报
                    if (1 == flag && (SessionState.getInstance().getWorkStatus() != UserEntity.WorkStatus.ON_SERVICE ||
                                !ActivityStackManager.isAnyActivityStarted() &&
                                !ActivityStackManager.liveActivities.empty())) {
                        it.broadcastText?.let { text ->
                            SpeechManager.speak(text, TextToSpeech.QUEUE_ADD)
                        }
                        // Set even when broadcastText is null and nothing was spoken, as long as
                        // the flag condition passed.
                        isSpeech = true
                    }
                }

                // Only showRegion == 1 posts the whole entity on EventBus; null or other values
                // skip it.
                it.showRegion?.let { flag ->
                    if (1 == flag) {
                        EventBus.getDefault().post(entity)
                    }
                }

                // The notification depends only on whether any activity is started, not on the
                // speech or region flags, so a message may be both spoken and shown.
                if (!ActivityStackManager.isAnyActivityStarted()) {
                    showNotification(it, isSpeech)
                }
            }
        }
        Log.d(TAG, "----------------------------------------------------------------------------------------------")
    }

    override fun onReceiveOnlineState(context: Context, online: Boolean) {
        Log.d(TAG, "onReceiveOnlineState -> " + if (online) "online" else "offline")
    }

    override fun onReceiveServicePid(context: Context, pid: Int) {
        Log.d(TAG, "onReceiveServicePid -> $pid")
    }

    /**
     * 处理绑定别名的结果
     */
    private fun handleBindAliasResult(message: BindAliasCmdMessage) {
        val sn = message.sn
        val code = message.code
        var textRes = R.string.bind_alias_unknown_exception
        // Same mapping pattern as the tag handler; the 300xx codes here are shared with the unbind
        // handler below, but each uses its own string resources.
        when (Integer.valueOf(code)) {
            0 -> textRes = R.string.bind_alias_success
            30001 -> textRes = R.string.bind_alias_error_frequency
            30002 -> textRes = R.string.bind_alias_error_param_error
            30003 -> textRes = R.string.bind_alias_error_request_filter
            30004 -> textRes = R.string.bind_alias_unknown_exception
            30005 -> textRes = R.string.bind_alias_error_cid_lost
            30006 -> textRes = R.string.bind_alias_error_connect_lost
            30007 -> textRes = R.string.bind_alias_error_alias_invalid
            30008 -> textRes = R.string.bind_alias_error_sn_invalid
        }
        Log.d(TAG, "bindAlias result sn = $sn, code = $code, text = " + resources.getString(textRes))
    }

    /**
     * 处理解绑别名的结果
     */
    private fun handleUnbindAliasResult(message: UnBindAliasCmdMessage) {
        val sn = message.sn
        val code = message.code
        var textRes = R.string.unbind_alias_unknown_exception
        when (Integer.valueOf(code)) {
            0 -> textRes = R.string.unbind_alias_success
            30001 -> textRes = R.string.unbind_alias_error_frequency
            30002 -> textRes = R.string.unbind_alias_error_param_error
            30003 -> textRes = R.string.unbind_alias_error_request_filter
            30004 -> textRes = R.string.unbind_alias_unknown_exception
            30005 -> textRes = R.string.unbind_alias_error_cid_lost
            30006 -> textRes = R.string.unbind_alias_error_connect_lost
            30007 -> textRes = R.string.unbind_alias_error_alias_invalid
            30008 -> textRes = R.string.unbind_alias_error_sn_invalid
        }
        Log.d(TAG, "unbindAlias result sn = $sn, code = $code, text = " + resources.getString(textRes))
    }

    /**
     * 处理回执结果
     */
    private fun handleFeedbackResult(message: FeedbackCmdMessage) {
        val appid = message.appid
        val taskId = message.taskId
        val actionId = message.actionId
        val result = message.result
        val timestamp = message.timeStamp
        val cid = message.clientId
        val logger = """
            onReceiveCommandResult -> appid = $appid
            taskid = $taskId
            actionid = $actionId
            result = $result
            cid = $cid
            timestamp = $timestamp
            """.trimIndent()
        Log.d(TAG, logger)
    }

    /**
     * 发送系统通知消息
     * @param entity 推送消息
     * @param isSpeech 是否已语音播报
     */
    private fun showNotification(entity: MessageEntity, isSpeech: Boolean) {
        // The application context is used so the notification and its PendingIntent do not depend
        // on this service instance.
        val context = BaseApplication.sApplication
        val title = entity.title
        val content = entity.summary

        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val channelName = context.getString(R.string.notification_channel_name_push)
        // Advance and wrap: from 10 the index becomes 11, exceeds the limit and resets to 1.
        notificationIndex++
        if (notificationIndex > maxNotificationSlots) {
            notificationIndex = 1
        }
        //android 8.0及以上设置
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Must match the channel id given to the builder below; otherwise, on Android 8.0 and
            // later, the notification is posted to a channel that was never created.
            val channelId = "com.torsavio.module.business_push"
            val notificationChannel = NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT)
            notificationChannel.importance = NotificationManager.IMPORTANCE_DEFAULT
            notificationChannel.enableVibration(true)
            notificationChannel.enableLights(true)
            // Creating a channel whose id already exists does not make a second channel, so
            // calling this on every notification is harmless.
            notificationManager.createNotificationChannel(notificationChannel)
        }

        // On versions before Android 8.0 the channel id is ignored and the defaults and priority
        // set below apply instead.
        val builder = NotificationCompat.Builder(context, "com.torsavio.module.business_push")
        //设置状态栏图标
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setSmallIcon(R.drawable.ic_statusbar_notification)
            builder.setColor(ContextCompat.getColor(context, R.color.colorAccent))
            builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
        } else {
            builder.setSmallIcon(R.mipmap.ic_launcher)
        }
        //设置通知栏标题
        builder.setContentTitle(title)
        builder.setContentText(content)
        builder.setStyle(NotificationCompat.BigTextStyle().bigText(content))
        builder.setTicker(title)
        builder.setDefaults(NotificationCompat.DEFAULT_ALL)
        builder.setPriority(NotificationCompat.PRIORITY_DEFAULT)
        builder.setAutoCancel(true)
        //设置点击事件
        val intent = Intent(context, NotificationClickReceiver::class.java)
        // The whole entity is sent as JSON so the click receiver can rebuild it with the same
        // adapter.
        intent.putExtra(
            "KEY_MESSAGE_PUSH",
            MessageEntityJsonAdapter(MoshiFactory.build()).toJson(entity)
        )
        intent.putExtra("KEY_MESSAGE_IS_SPEECH", isSpeech)

        // The current time truncated to Int serves as the request code, so each notification gets
        // its own PendingIntent; with FLAG_UPDATE_CURRENT, a shared request code would overwrite
        // the extras of earlier notifications that are still shown.
        val pendingIntent = PendingIntent.getBroadcast(context,
            System.currentTimeMillis().toInt(), intent, PendingIntent.FLAG_UPDATE_CURRENT)
        builder.setContentIntent(pendingIntent)

        val notification = builder.build()

        // Posting with an id already in use replaces that notification, which is what limits the
        // tray to at most maxNotificationSlots of these notifications.
        notificationManager.notify(notificationIndex, notification)
    }


}
