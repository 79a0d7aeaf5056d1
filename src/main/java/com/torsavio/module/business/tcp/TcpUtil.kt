/*
 * Keeps one Netty protobuf TCP connection for the logged-in user and moves messages both ways over
 * it. bind builds a client from environment and session values and registers its callbacks. A
 * successful bind posts an EventBus event and asks TcpMsgCacheModel to resend failed messages.
 * Each incoming message becomes a PushMsgEntity event, sent only after an acknowledgement when the
 * server asks for one. Outgoing messages go through sendMessageWithCallback, which does nothing
 * while no client exists, so bind must come first and unbind turns sending off again.
 * reportLocation picks a location message builder from the session's work status.
 */
package com.torsavio.module.business.tcp

import android.content.Context
import androidx.annotation.Keep
import com.torsavio.module.basecommon.base.BaseApplication
import com.torsavio.module.basecommon.config.EnvConfig
import com.torsavio.module.basecommon.config.ParamConfig
import com.torsavio.module.business.model.entity.PushMsgEntity
import com.torsavio.module.business.model.entity.event.TcpBindSuccessEvent
import com.torsavio.module.business.service.GetUserInfoIntentService
import com.bralevex.library.baselibrary.entity.UserEntity
import com.bralevex.library.location.common.entity.VenusLocation
import com.bralevex.library.login.session.SessionState
import com.bralevex.library.login.report.ErrorReporter
import com.bralevex.library.netty.callback.NettyMsgSendCallback
import com.bralevex.library.netty.data.NettyMsgEntity
import com.bralevex.library.netty.protobuf.NettyProtoBufClient
import org.greenrobot.eventbus.EventBus
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * The private constructor leaves the companion's instance as the only way to get a TcpUtil.
 */
class TcpUtil private constructor() {

    private var logger: Logger = LoggerFactory.getLogger("TCP")

    @Keep
    companion object {

        // Created on first access; Kotlin's default lazy is synchronized, so every caller gets the
        // same object.
        val instance: TcpUtil by lazy {
            TcpUtil()
        }
    }

    /**
     * Null before the first bind and after unbind; each bind with a valid session replaces it with
     * a freshly built client.
     */
    private var client: NettyProtoBufClient? = null

    fun bind(context: Context) {
        // Without a valid session bind returns having built nothing, so client keeps its previous
        // value.
        if (SessionState.getInstance().isSessionValid()) {
            val host = EnvConfig.tcpHost
            val port = EnvConfig.tcpPort
            val brandNo = ParamConfig.brandNo
            val token = SessionState.getInstance().getUser()!!.token
            val uid = SessionState.getInstance().getUser()!!.uid
            // The auth string joins brand number, token and uid with '@'. The auth-failure warning
            // carries only the brand number and uid.
            val authContent = "$brandNo@$token@$uid"
            client = NettyProtoBufClient.Builder()
                .debug(false)
                .authContent(authContent)
                .host(host, port)
                .heartbeatInterval(10)
                .build()
            client?.bind(context) {
                bindSuccess {
                    logger.info("bindSuccess")
                    EventBus.getDefault().post(TcpBindSuccessEvent())
                    // The listener's callback body is empty, so connection-state changes reported
                    // during the resend are ignored.
                    TcpMsgCacheModel.instance.resentFailMsg(object : ConnectionStateListener {
                        override fun onConnectionStateChanged(connected: Boolean) {
                        }
                    })
                }
                bindFail {
                    logger.info("bindFail")
                }
                authError {
                    logger.info("authError")
                    // An auth failure starts a user-info refresh and reports the brand number and
                    // uid of the rejected auth.
                    GetUserInfoIntentService.start()
                    ErrorReporter.sendWarning("TCP INFO", listOf("$brandNo@$uid"), "tcp auth fail")
                }
                messageReceived {
                    logger.info("onMessageReceived:{}", it)
                    // When the server asks for confirmation, the event is posted only if the ack
                    // succeeds. For example, a confirm message whose ack fails is logged on
                    // arrival but never reaches EventBus subscribers.
                    if (it.confirm) {
                        client?.sendAck(it.id) {
                            onResult { success, code ->
                                if (success) {
                                    postPushEvent(it)
                                }
                            }
                        }
                    } else {
                        postPushEvent(it)
                    }
                }
                close {
                    logger.info("close")
                }
            }
            logger.info("bind tcp uid:{} ", uid)
        }
    }

    /**
     * unBind is skipped when no client exists. Clearing the field makes later sends no-ops and
     * isConnected return false until the next bind.
     */
    fun unbind(context: Context) {
        client?.unBind(context)
        client = null
    }

    private fun postPushEvent(entity: NettyMsgEntity) {
        val event = PushMsgEntity(entity.type, entity.body, entity.time)
        EventBus.getDefault().post(event)
    }

    /**
     * Fire-and-forget send whose result is only logged, so the caller never learns about a
     * failure.
     */
    fun sendMessage(msgEntity: NettyMsgEntity) {
        sendMessageWithCallback(msgEntity) {
            onResult { success, message ->
                if (success) {
                    logger.info("send success --> $msgEntity")
                } else {
                    logger.info("send fail --> $msgEntity")
                }
            }
        }
    }

    /**
     * With no client the message is dropped and the callback block is never run.
     */
    fun sendMessageWithCallback(
        msgEntity: NettyMsgEntity,
        function: NettyMsgSendCallback.() -> Unit
    ) {
        client?.sendMsg(msgEntity, false, function)
    }

    fun reportLocation(locationEntity: VenusLocation) {
        // Locations are sent only when the session is available and valid, a user exists and the
        // driver status is NORMAL.
        if (!SessionState.getInstance().isAvailable()) {
            return
        }
        val context = BaseApplication.getContext()
        val entity = SessionState.getInstance().getUser() ?: return
        if (SessionState.getInstance().isSessionValid()
            && entity.driverStatus == UserEntity.DriverStatus.NORMAL.state
        ) {
            // OFFLINE sends a basic location, ONLINE a detailed one and ON_SERVICE one tied to the
            // current order. Any other status sends nothing.
            when (SessionState.getInstance().getWorkStatus()) {
                UserEntity.WorkStatus.OFFLINE -> {
                    val offlineMsgEntity =
                        TcpMsgFactory.buildLocationMsg(context, entity, locationEntity)
                    sendMessageWithCallback(offlineMsgEntity) {
                        onResult { success, message ->
                            if (success) {
                                logger.info("send success --> $offlineMsgEntity")
                            } else {
                                logger.info("send fail --> $offlineMsgEntity")
                            }
                        }
                    }
                }
                UserEntity.WorkStatus.ONLINE -> {
                    val onlineMsgEntity =
                        TcpMsgFactory.buildDetailedLocationMsg(context, entity, locationEntity)
                    sendMessageWithCallback(onlineMsgEntity) {
                        onResult { success, message ->
                            if (success) {
                                logger.info("send success --> $onlineMsgEntity")
                            } else {
                                logger.info("send fail --> $onlineMsgEntity")
                            }
                        }
                    }
                }
                UserEntity.WorkStatus.ON_SERVICE -> {
                    val workingOrder = SessionState.getInstance().getCurrentOrder()
                    workingOrder?.run {
                        // With no current order, or one whose orderStatus is 9 or 0, nothing is
                        // sent.
                        if (orderStatus != 9 && orderStatus != 0) {
                            val serviceMsgEntity =
                                TcpMsgFactory.buildOrderLocationMsg(context, this, entity, locationEntity)
                            sendMessageWithCallback(serviceMsgEntity) {
                                // Only failures while orderStatus is 3 are saved to
                                // TcpMsgCacheModel, whose resentFailMsg runs after each successful
                                // bind. Failures at any other status are only logged.
                                onResult { success, message ->
                                    if (!success) {
                                        // 发送失败时缓存到本地
                                        if (orderStatus == 3) {
                                            TcpMsgCacheModel.instance.saveSendFailMsg(serviceMsgEntity, locationEntity)
                                        }
                                    }
                                    if (success) {
                                        logger.info("send success --> $serviceMsgEntity")
                                    } else {
                                        logger.info("send fail --> $serviceMsgEntity")
                                    }
                                }
                            }
                        }
                    }
                }
                else -> {
                }
            }
        }
    }

    fun isConnected(): Boolean {
        // Reports false while no client exists, for example before bind or after unbind.
        return this.client?.isConnected() ?: false
    }

}
