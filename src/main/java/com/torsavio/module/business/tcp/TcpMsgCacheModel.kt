/*
 * Keeps TCP messages that failed to send in a local database table and replays them later.
 * saveSendFailMsg turns a NettyMsgEntity into Moshi JSON through TcpMsgJson and inserts it with
 * the location time and a latitude,longitude point. resentFailMsg reads every stored row and
 * decodes it back. It sends each message through TcpUtil, deletes the row on a successful
 * callback, and hands a single success flag to the listener. Both calls run on one shared scope,
 * and their database work is switched to the IO dispatcher.
 */
package com.torsavio.module.business.tcp

import com.torsavio.module.basecommon.base.BaseApplication
import com.torsavio.module.business.model.db.AppDatabase
import com.torsavio.module.business.model.db.TcpMsgDao
import com.torsavio.module.business.model.entity.TcpMsgEntity
import com.bralevex.library.location.common.entity.VenusLocation
import com.bralevex.library.netty.data.NettyMsgEntity
import com.bralevex.library.util.json.MoshiFactory
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

class TcpMsgCacheModel private constructor() : CoroutineScope {
    companion object {
        @JvmStatic
        val instance: TcpMsgCacheModel by lazy { TcpMsgCacheModel() }
    }

    /**
     * A SupervisorJob keeps one failed launch from cancelling the scope, so later save or resend
     * calls still run.
     */
    private val job = SupervisorJob()
    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.Main

    /**
     * Resolved once, when the lazy instance is first used, so BaseApplication must already be set
     * up by then.
     */
    private val tcpMsgDao: TcpMsgDao = AppDatabase.get(BaseApplication.get()).tcpMsgDao()

    fun resentFailMsg(doSendFailMsgCallback: ConnectionStateListener) {
        launch(coroutineContext) {
            val result = withContext(Dispatchers.IO) {
                // Starts true and is cleared by any failure callback, so an empty table reports
                // true.
                var success = true
                val list = tcpMsgDao.getAll()
                if (list.isNotEmpty()) {
                    list.forEach {
                        val msg = decodeMsg(it.msg)

                        // Rows that throw while decoding are skipped and stay in the table for the
                        // next resend.
                        if (msg != null) {
                            TcpUtil.instance
                                .sendMessageWithCallback(msg) {
                                    onResult { isSuc, _ ->
                                        if (isSuc) {
                                            // The stored row is matched by its location time, the
                                            // value saved alongside the JSON in saveSendFailMsg.
                                            tcpMsgDao.deleteByLocationTime(it.locationTime)
                                        } else {
                                            success = false
                                        }
                                    }
                                }

                        }
                    }
                }
                success
            }

            // Runs back on the main dispatcher, because withContext returns to the scope's own
            // context.
            doSendFailMsgCallback.onConnectionStateChanged(result)
        }
    }

    fun saveSendFailMsg(msgEntity: NettyMsgEntity, location: VenusLocation) {
        launch(coroutineContext) {
            withContext(Dispatchers.IO) {
                // A null result means Moshi threw, and in that case nothing is stored.
                val msg = encodeMsg(msgEntity)
                if (msg != null) {
                    // The point column holds latitude and longitude joined by a comma, for example
                    // 30.1,120.2.
                    tcpMsgDao.insert(
                        TcpMsgEntity(
                            msg = msg,
                            locationTime = location.locationTime,
                            point = "${location.latitude},${location.longitude}"
                        )
                    )
                }
            }
        }
    }

    private fun encodeMsg(msgEntity: NettyMsgEntity): String? {
        return try {
            val jsonEntity = TcpMsgJson(
                id = msgEntity.id,
                confirm = msgEntity.confirm,
                type = msgEntity.type,
                body = msgEntity.body,
                time = msgEntity.time
            )

            MoshiFactory.build().adapter(TcpMsgJson::class.java).toJson(jsonEntity)
        } catch (e: Exception) {
            null
        }
    }

    private fun decodeMsg(msg: String): NettyMsgEntity? {
        return try {
            val jsonEntity = MoshiFactory.build().adapter(TcpMsgJson::class.java).fromJson(msg)
            // If fromJson yields null, this blank entity is still returned rather than null.
            NettyMsgEntity().also { entity ->
                jsonEntity?.let {
                    // A null id leaves the new entity's default id in place.
                    it.id?.let { id -> entity.id = id }
                    entity.confirm = it.confirm
                    entity.type = it.type
                    entity.body = it.body
                    entity.time = it.time
                }
            }
        } catch (e: Exception) {
            null
        }

    }
}
