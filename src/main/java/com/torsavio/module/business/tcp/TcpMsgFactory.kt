/*
 * Builds the NettyMsgEntity messages sent over TCP. The three location builders start with "100"
 * and join user, location and device fields with commas. appendSuffix then adds foreground,
 * activity, battery, session and clock state, and the text is wrapped with type 101, 102 or 103.
 * The order builder uses a JSON body with type 104 instead. buildMsg is the common end point that
 * sets type, body and a server-clock time. Location bodies are positional with no escaping, and
 * StringBuilder writes any null field as the text null.
 */
package com.torsavio.module.business.tcp

import android.content.Context
import com.torsavio.module.basecommon.base.BaseApplication
import com.torsavio.module.basecommon.config.ParamConfig
import com.torsavio.module.basecommon.entity.OrderEntity
import com.bralevex.library.baselibrary.entity.UserEntity
import com.bralevex.library.location.common.entity.VenusLocation
import com.bralevex.library.login.activity2.ActivityStackManager
import com.bralevex.library.login.session.SessionState
import com.bralevex.library.login.util2.DeviceInfo
import com.bralevex.library.login.network.ServerClock
import com.bralevex.library.login.utils.getBatteryCapacity
import com.bralevex.library.netty.data.NettyMsgEntity
import org.json.JSONObject

class TcpMsgFactory {
    companion object {

        fun buildDetailedLocationMsg(
            context: Context,
            userEntity: UserEntity,
            locationEntity: VenusLocation
        ): NettyMsgEntity {

            val locationMsg = StringBuilder()
            // Fifteen fields come before the suffix: 100, uid, map type, latitude, longitude,
            // bearing, accuracy, altitude, speed, location type, location time, city code, device
            // id, car number and ride type code.
            locationMsg.append("100")
                .append(",")

                .append(userEntity.uid)
                .append(",")

                .append(locationEntity.mapType)
                .append(",")

                .append(locationEntity.latitude)
                .append(",")

                .append(locationEntity.longitude)
                .append(",")

                .append(locationEntity.bearing)
                .append(",")

                .append(locationEntity.accuracy)
                .append(",")

                .append(locationEntity.altitude)
                .append(",")

                .append(locationEntity.speed)
                .append(",")

                .append(locationEntity.locationType)
                .append(",")

                .append(locationEntity.locationTime)
                .append(",")

                .append(locationEntity.cityCode)
                .append(",")

                .append(DeviceInfo.getDeviceId(context))

                .append(",")

                .append(userEntity.carNo)

                .append(",")

                .append(
                    userEntity.rideTypeCode
                )

            appendSuffix(locationMsg)

            return buildMsg(101, locationMsg.toString())
        }

        fun buildLocationMsg(
            context: Context,
            userEntity: UserEntity,
            locationEntity: VenusLocation
        ): NettyMsgEntity {
            val locationMsg = StringBuilder()
            // A shorter form with ten fields. Bearing, accuracy, altitude, speed and location type
            // are left out, so the location time moves up to the sixth position.
            locationMsg.append("100")
                .append(",")
                .append(userEntity.uid)
                .append(",")
                .append(locationEntity.mapType)
                .append(",")
                .append(locationEntity.latitude)
                .append(",")
                .append(locationEntity.longitude)
                .append(",")
                .append(locationEntity.locationTime)
                .append(",")
                .append(locationEntity.cityCode)
                .append(",")
                .append(DeviceInfo.getDeviceId(context))
                .append(",")
                .append(userEntity.carNo)
                .append(",")

                .append(
                    userEntity.rideTypeCode
                )

            appendSuffix(locationMsg)

            return buildMsg(102, locationMsg.toString())
        }

        fun buildOrderLocationMsg(
            context: Context,
            orderEntity: OrderEntity,
            userEntity: UserEntity,
            locationEntity: VenusLocation
        ): NettyMsgEntity {

            val locationMsg = StringBuilder()
            // Eighteen fields. The order number comes right after uid, the phone type from
            // ParamConfig sits between device id and car number, and the order status is last.
            locationMsg.append("100")
                .append(",")

                .append(userEntity.uid)
                .append(",")

                .append(orderEntity.orderNo)
                .append(",")

                .append(locationEntity.mapType)
                .append(",")

                .append(locationEntity.latitude)
                .append(",")

                .append(locationEntity.longitude)
                .append(",")

                .append(locationEntity.bearing)
                .append(",")

                .append(locationEntity.accuracy)
                .append(",")

                .append(locationEntity.altitude)
                .append(",")

                .append(locationEntity.speed)
                .append(",")

                .append(locationEntity.locationType)
                .append(",")

                .append(locationEntity.locationTime)
                .append(",")

                .append(locationEntity.cityCode)
                .append(",")

                .append(DeviceInfo.getDeviceId(context))
                .append(",")

                .append(ParamConfig.phoneType)
                .append(",")

                .append(userEntity.carNo)
                .append(",")
                .append(
                    userEntity.rideTypeCode
                )
                .append(",")
                .append(orderEntity.orderStatus)

            appendSuffix(locationMsg)

            return buildMsg(103, locationMsg.toString())
        }

        // Appends the foreground flag, the top activity name and device/session state
        private fun appendSuffix(builder: StringBuilder): StringBuilder {

            val activityName: String?

            builder.append(",")

            // Adds two more comma fields: 1 or 0 for whether any activity is started, then one
            // field joining the activity name and the state values with underscores, for example
            // ,1,abMainActivity_80_false_false_false_T.
            if (ActivityStackManager.isAnyActivityStarted()) {
                builder.append("1")

                // Takes the top of liveActivities and strips the dots from its class name, so
                // a.b.MainActivity becomes abMainActivity. An empty stack gives null, which is
                // written as the text null.
                activityName =
                    ActivityStackManager.liveActivities.peek()?.javaClass?.name?.replace(
                        ".",
                        ""
                    )

            } else {
                builder.append("0")

                // A fixed value fills the slot, so the field count stays the same when no activity
                // is started.
                activityName = "b"
            }

            // Battery capacity, three SessionState flags and the server time, in this fixed order,
            // each followed by an underscore except the last.
            val otherParams =
                "${BaseApplication.get().getBatteryCapacity()}_" +
                        "${SessionState.getInstance().isRestricted()}_" +
                        "${SessionState.getInstance().isBlocked()}_" +
                        "${SessionState.getInstance().isPendingRefresh()}_" +
                        ServerClock.getInstance().currentTime().toString()


            builder
                .append(",")
                .append(activityName)
                .append("_")
                .append(otherParams)

            return builder
        }

        fun buildDriverOrderMsg(orderNo: String): NettyMsgEntity {
            // Unlike the location messages, this body is JSON and gets no suffix.
            return buildMsg(104,
                JSONObject().apply {
                    put("orderNo", orderNo)
                    // With no logged-in user the uid is null, and org.json's put removes the key
                    // for a null value, so driverNo is then absent from the body.
                    put("driverNo", SessionState.getInstance().getUser()?.uid)
                }.toString()
            )
        }

        private fun buildMsg(type: Int, body: String): NettyMsgEntity {
            val msgEntity = NettyMsgEntity()
            msgEntity.type = type
            msgEntity.body = body
            // The time is set when the message is built, not when it is sent. A message saved by
            // TcpMsgCacheModel keeps this time through its JSON round trip when it is replayed.
            msgEntity.time = ServerClock.getInstance().currentTime()
            return msgEntity
        }
    }
}
