/*
 * Keeps one long-lived client connection alive on Android and exchanges protobuf push messages
 * over it with Netty. The flow runs bind → setup builds the bootstrap and starts NettyService →
 * the service calls connect → doConnect opens the socket on the task pool → sendAuth → authResult.
 * A state code stored in mConnectState (0 disconnected, 1 connecting, 2 connected, 3 reconnecting)
 * is shared by every path and gates connecting, reconnecting and isConnected. Outgoing messages go
 * through the sendMsg overloads, which hand them to the retry, ack-timeout and failure-monitor
 * helpers.
 */
package com.bralevex.library.netty.protobuf

import android.app.Notification
import android.content.Context

import androidx.annotation.Keep

import com.bralevex.library.login.channel.ProtocolInitializer
import com.bralevex.library.login.message2.MessageFactory
import com.bralevex.library.login.message.PushMessage
import com.bralevex.library.login.pool.TaskPool
import com.bralevex.library.login.reliablesend.AckTimeoutManager
import com.bralevex.library.login.reliablesend.HeartbeatManager
import com.bralevex.library.login.reliablesend.HeartbeatState
import com.bralevex.library.login.reliablesend.RetrySender
import com.bralevex.library.login.reliablesend.SendFailureMonitor
import com.bralevex.library.netty.callback.NettyCallback
import com.bralevex.library.netty.callback.NettyConnectStateChangedListener
import com.bralevex.library.netty.callback.NettyMsgSendCallback
import com.bralevex.library.netty.client.NettyClient
import com.bralevex.library.netty.data.NettyMsgEntity
import com.bralevex.library.netty.util.LogUtil

import io.netty.bootstrap.Bootstrap
import io.netty.channel.Channel
import io.netty.channel.ChannelFutureListener
import io.netty.channel.ChannelOption
import io.netty.channel.EventLoopGroup
import io.netty.channel.nio.NioEventLoopGroup
import io.netty.channel.socket.nio.NioSocketChannel
import io.netty.util.concurrent.GenericFutureListener

import java.net.InetSocketAddress
import java.util.Timer
import java.util.TimerTask

/**
 * Only reachable through INSTANCE, so every Builder.build and bind call reconfigures the same
 * shared object.
 */
@Keep
class NettyProtoBufClient private constructor() : NettyClient(), NettyConnectStateChangedListener {

    private var mHost: String? = null
    private var mAuthContent: String? = null
    private var mPort: Int = 0
    private var mDebug: Boolean = false
    /**
     * Read only in setup, where it is handed to ProtocolInitializer; a change made after the first
     * bind has no effect until unBind clears mGroup.
     */
    private var mHeartbeatInterval: Int = 0

    // 0: disconnected, 1: connecting, 2: connected, 3: reconnecting
    private var mConnectState: Int = 0
    /**
     * Null whenever there is no live socket, and sendMsg checks it to choose between writing and
     * the retry or failure path.
     */
    private var mChannel: Channel? = null
    private var mBootstrap: Bootstrap? = null
    /**
     * Also serves as the "setup done" marker: bind calls setup only while this is null.
     */
    private var mGroup: EventLoopGroup? = null

    private var mNettyListener: NettyCallback? = null
    private var mNotification: Notification? = null
    /**
     * Passed unchanged to NettyService.startService; with a null notification the service is
     * started as an ordinary service.
     */
    private var mNotificationId: Int = -1

    companion object {
        val INSTANCE: NettyProtoBufClient by lazy {
            NettyProtoBufClient()
        }
    }

    class Builder {
        private var debug: Boolean = false
        /**
         * Default given to ProtocolInitializer when heartbeatInterval is never called, for example
         * 25.
         */
        private var heartbeatInterval: Int = 25
        private var host: String? = null
        private var port: Int = 0
        private var authContent: String? = null

        companion object

        /**
         * Copies the collected settings into the singleton and returns it; a missing host or
         * authContent is not rejected here but makes bind report a failure.
         */
        fun build(): NettyProtoBufClient {
            val client = NettyProtoBufClient.INSTANCE
            client.mHost = host
            client.mPort = port
            client.mAuthContent = authContent
            client.mHeartbeatInterval = heartbeatInterval
            client.setMDebug(debug)
            return client
        }

        fun debug(debug: Boolean): Builder {
            this.debug = debug
            return this
        }

        fun authContent(authContent: String): Builder {
            this.authContent = authContent
            return this
        }

        fun heartbeatInterval(heartbeatInterval: Int): Builder {
            this.heartbeatInterval = heartbeatInterval
            return this
        }

        fun host(host: String, port: Int): Builder {
            this.host = host
            this.port = port
            return this
        }
    }

    var mPoolFactory: TaskPool? = null

    /**
     * Does nothing while mPoolFactory is null, that is, before the first setup or after unBind, so
     * bind must have run first.
     */
    internal fun connect() {
        mPoolFactory?.execute(Runnable {
            doConnect()
        })
    }

    /**
     * A connect request in state 1 or 2 is ignored, so repeated service starts do not open a
     * second socket; states 0 and 3 both start a new attempt.
     */
    private fun doConnect() {
        LogUtil.i("do connect")
        if (mHost == null || mAuthContent == null) {
            LogUtil.e("mHost or mAuthContent is null")

            mConnectState = 0
            closeCallback()
        } else {
            if (mConnectState == 2) {
                LogUtil.i("netty is connected")
            } else if (mConnectState == 1) {
                LogUtil.i("netty is connecting...")
            } else {
                mConnectState = 1
                LogUtil.i("netty connecting...")

                mBootstrap?.connect(InetSocketAddress(mHost, mPort))
                    ?.addListener(ChannelFutureListener { future ->
                        if (future.isSuccess) {
                            LogUtil.i("netty connect successful --> host:" + mHost + ":" + mPort)
                            mChannel = future.channel()
                            LogUtil.i("Channel id --> " + future.channel().id())

                            // The socket is only open at this point; the state stays 1 until
                            // authResult(true) sets 2 after the server accepts the auth message.
                            addHandler()
                            sendAuth()
                        } else {
                            LogUtil.i("netty connect failure --> host:" + mHost + ":" + mPort)
                            bindFailCallback("netty connect failure --> host:" + mHost + ":" + mPort)
                            // close resets the state to 0, which reConnect requires before it will
                            // schedule another attempt; without it a failed connect would never be
                            // retried.
                            close()
                            future.channel().close()
                            reConnect()
                        }
                    })
            }
        }
    }

    private fun addHandler() {
    }

    private fun removeHandler() {
    }

    /**
     * Creates the pool once with size 5; later calls keep the existing pool.
     */
    private fun initPool() {
        if (mPoolFactory == null) {
            mPoolFactory = TaskPool()

            mPoolFactory?.init()
            mPoolFactory?.setSize(5)
        }
    }

    /**
     * Runs only from state 0 and at once moves to 3. The timer then calls connect after 10_000 ms
     * and cancels itself so its thread does not linger. An unBind clears mHost, which stops any
     * further retries.
     */
    @Synchronized
    private fun reConnect() {
        if (mHost == null || mAuthContent == null) {

        } else {
            if (mConnectState == 0) {

                if (mConnectState == 3) {
                    LogUtil.i("netty is reconnecting")
                } else {
                    mConnectState = 3
                    LogUtil.i("netty reconnecting...")
                    val timer = Timer()
                    timer.schedule(object : TimerTask() {
                        override fun run() {
                            connect()
                            timer.cancel()
                        }
                    }, 10_000)
                }
            }
        }
    }

    /**
     * Drops the channel first, then stops the heartbeat and ack timers, so nothing fires against a
     * dead socket. It ends in state 0, the only state reConnect accepts.
     */
    private fun close() {
        removeHandler()
        mChannel?.close()
        mChannel = null
        HeartbeatState.getLazyInstance().cancel()
        AckTimeoutManager.getInstance().clearAll()
        HeartbeatManager.getInstance().cancelTimer()
        mConnectState = 0
    }

    /**
     * Builds a 4-thread NIO group and a bootstrap with Nagle disabled, TCP keepalive on and a
     * 10_000 ms connect timeout; ProtocolInitializer gets this client so the pipeline can report
     * back.
     */
    private fun setup() {
        initPool()

        mConnectState = 0

        mGroup = NioEventLoopGroup(4)

        mBootstrap = Bootstrap()
            .group(mGroup)
            .channel(NioSocketChannel::class.java)
            .option(ChannelOption.TCP_NODELAY, true)
            .option(ChannelOption.SO_KEEPALIVE, true)
            .option(ChannelOption.CONNECT_TIMEOUT_MILLIS, 10_000)
            .handler(ProtocolInitializer(this, mHeartbeatInterval))
    }

    /**
     * The callback is stored before validation, so a missing host or authContent is reported
     * through its bind-failure action.
     */
    override fun bind(context: Context, nettyCallback: NettyCallback.() -> Unit) {
        val callback = NettyCallback().also { nettyCallback(it) }

        mNettyListener = callback

        if (mHost == null) {
            bindFailCallback("host is null")
        } else if (mAuthContent == null) {
            bindFailCallback("authContent is null")
        } else {
            if (mGroup == null) {
                setup()
            }
            NettyService.startService(context, mNotificationId, mNotification)
        }
    }

    /**
     * Clears mHost first so doConnect and reConnect refuse to run, then tears down the socket,
     * event loop and pool. A later bind then runs setup again.
     */
    override fun unBind(context: Context) {
        mHost = null

        RetrySender.getInstance().cancelAll()

        close()

        mGroup?.shutdownGracefully()?.let {
            it.addListener(GenericFutureListener {
                LogUtil.i("netty shutdown")
            })
        }
        mGroup = null
        mPoolFactory?.shutdown()
        mPoolFactory = null
        NettyService.stopService(context)
    }

    /**
     * Goes through the overload without a retry flag, which passes retry = true, so a failed ack
     * is queued with RetrySender.
     */
    override fun sendAck(id: String, function: (NettyMsgSendCallback.() -> Unit)?) {
        val message = MessageFactory.newIdMessage(id)

        sendMsg(message, function)
    }

    override fun sendMsg(nettyMsgEntity: NettyMsgEntity, function: (NettyMsgSendCallback.() -> Unit)?) {
        sendMsg(nettyMsgEntity, false, function)
    }

    override fun sendMsg(nettyMsgEntity: NettyMsgEntity, retry: Boolean, function: (NettyMsgSendCallback.() -> Unit)?) {
        val message = MessageFactory.toProtoMessage(nettyMsgEntity)

        sendMsg(message, retry, function)
    }

    internal fun sendMsg(message: PushMessage, function: (NettyMsgSendCallback.() -> Unit)? = null) {
        sendMsg(message, true, function)
    }

    /**
     * For confirm messages the callback is registered with AckTimeoutManager before writing, and a
     * successful write alone does not report success for them. A failed write, or a null channel,
     * is queued with RetrySender when retry is set; otherwise the callback gets false and the
     * failure monitor is told.
     */
    internal fun sendMsg(message: PushMessage, retry: Boolean = false, function: (NettyMsgSendCallback.() -> Unit)? = null) {
        val callback = if (function == null) null else NettyMsgSendCallback().also { function(it) }

        if (message.isConfirm) {
            AckTimeoutManager.getInstance().registerAck(message.messageId, callback)
        }

        if (mChannel == null) {
            if (retry) {
                RetrySender.getInstance().send(message, callback)
            } else {
                callback?.mResultAction?.invoke(false, null)
                SendFailureMonitor.getLazyInstance().onSendResult(false, this)
            }
        } else {
            val future = mChannel?.writeAndFlush(message)
            future?.addListener(ChannelFutureListener {
                if (it.isSuccess) {
                    if (!message.isConfirm) {
                        callback?.mResultAction?.invoke(true, null)
                    }
                    SendFailureMonitor.getLazyInstance().onSendResult(true)
                } else {
                    if (retry) {
                        RetrySender.getInstance().send(message, callback)
                    } else {
                        callback?.mResultAction?.invoke(false, it.cause())
                        SendFailureMonitor.getLazyInstance().onSendResult(false, this)
                    }
                }
            })
        }
    }

    /**
     * Success marks the connection as usable (state 2) and starts idle heartbeats. Failure closes
     * the socket but does not call reConnect, so a rejected auth is not retried automatically.
     */
    internal fun authResult(success: Boolean) {
        if (success) {
            LogUtil.i("netty auth successful")

            mConnectState = 2

            bindSuccessCallback()

            sendIdle()
        } else {
            authErrorCallback()
            close()
        }
    }

    /**
     * Starts HeartbeatManager together with the auth message; close cancels it again.
     */
    private fun sendAuth() {
        mAuthContent?.let {
            val message = MessageFactory.newAuthMessage(it)
            sendMsg(message)

            HeartbeatManager.getInstance().start(this)
        }
    }

    /**
     * Sends a heartbeat only when HeartbeatState allows it, then lets HeartbeatState schedule the
     * next call back into this client.
     */
    internal fun sendIdle() {
        if (HeartbeatState.getLazyInstance().shouldSend()) {
            val message = MessageFactory.newHeartbeatMessage()
            sendMsg(message)

            HeartbeatState.getLazyInstance().schedule(this)
        }
    }

    /**
     * Copies the protobuf fields into a NettyMsgEntity so listeners only see that type.
     */
    internal fun onMessageReceived(msg: PushMessage) {
        val entity = NettyMsgEntity().apply {
            id = msg.messageId
            body = msg.body
            type = msg.type
            time = msg.timestamp
            confirm = msg.isConfirm
        }

        messageReceivedCallback(entity)
    }

    private fun closeCallback() {
        mNettyListener?.mCloseAction?.invoke()
    }

    private fun authErrorCallback() {
        mNettyListener?.mAuthErrorAction?.invoke()
    }

    private fun messageReceivedCallback(nettyMsgEntity: NettyMsgEntity) {
        mNettyListener?.mMessageReceivedAction?.invoke(nettyMsgEntity)
    }

    private fun bindSuccessCallback() {
        mNettyListener?.mBindSuccessAction?.invoke()
    }

    private fun bindFailCallback(s: String) {
        mNettyListener?.mBindFailAction?.invoke(s)
    }

    override fun isConnected(): Boolean {
        return mConnectState == 2
    }

    private fun setMDebug(mDebug: Boolean) {
        this.mDebug = mDebug
        LogUtil.DEBUG = mDebug
    }

    /**
     * Only state 0 (disconnected) is handled: the socket is cleaned up and a delayed reconnect is
     * scheduled.
     */
    override fun onChanged(state: Int) {
        if (state == 0) {

            close()

            reConnect()
        }
    }
}
