/*
 * Describes how the order-detail screen looks, and which clicks it tracks, in each order phase,
 * with one singleton subclass per phase. createState maps a tag to the shared pick-up, waiting or
 * deliver instance. OrderDetailViewHelper then reads the title, hint, address and visibility flags
 * and calls the track methods on clicks. Pick-up shows destination and passenger, waiting shows
 * only the passenger, and deliver shows only the destination, using the second point and no hint.
 */
package com.torsavio.module.business.presenters

import com.torsavio.module.business.R
import com.bralevex.library.login.ui.UmengTracker

abstract class OrderState {

    companion object {

        fun createState(tag: String): OrderState {

            // Tags must match exactly; any other string throws IllegalArgumentException instead of
            // returning a default state.
            return when (tag) {
                "OrderStateWaiting" -> {
                    WaitingState.getInstance()
                }
                "OrderStateDeliver" -> {
                    DeliverState.getInstance()
                }
                "OrderStatePickUp" -> {
                    PickUpState.getInstance()
                }
                else -> {
                    throw IllegalArgumentException("初始化 OrderStateOperate 失败")
                }
            }
        }
    }

    //标题状态
    abstract fun getTitleRes(): Int

    //友好提示状态
    abstract fun getHintRes(): Int

    ///地址状态
    abstract fun getAddress(points: Pair<String, String>?): String

    //目的地显示状态
    abstract fun isDestinationShow(): Boolean

    //乘客信息显示状态
    abstract fun isPassengerShow(): Boolean

    //会员密电统计
    abstract fun trackPhoneClick()

    //订单统计
    abstract fun trackOrderClick()

    //开始导航统计
    abstract fun trackNavClick()

    /**
     * Each subclass keeps one lazily created instance in its companion, and the private
     * constructor leaves getInstance as the only way to obtain it.
     */
    class PickUpState private constructor() : OrderState() {

        companion object {
            private var instance: OrderState? = null

            fun getInstance(): OrderState {
                // The first check skips the lock once the instance exists. The second check runs
                // under the companion's lock, so threads that both saw null create only one
                // PickUpState.
                return instance ?: synchronized(this) {
                    instance ?: PickUpState().also { instance = it }
                }
            }
        }

        override fun getTitleRes() = R.string.str_to_pick_up_passenger

        override fun getHintRes(): Int {
            return R.string.str_waiting_passenger_hint_1
        }

        override fun getAddress(points: Pair<String, String>?) = points?.first ?: ""

        override fun isDestinationShow() = true

        override fun isPassengerShow() = true

        override fun trackPhoneClick() {
            UmengTracker.trackEvent(R.string.umeng_click_phone_pick)
        }

        override fun trackOrderClick() {
            UmengTracker.trackEvent(R.string.umeng_click_order_pick)
        }

        override fun trackNavClick() {
            UmengTracker.trackEvent(R.string.umeng_click_nav_pick)
        }
    }

    class DeliverState private constructor() : OrderState() {

        companion object {
            private var instance: OrderState? = null

            fun getInstance(): OrderState {
                return instance ?: synchronized(this) {
                    instance ?: DeliverState().also { instance = it }
                }
            }
        }

        override fun getTitleRes() = R.string.str_to_deliver_passenger

        override fun getHintRes(): Int {
            // -1 means no hint, and OrderDetailViewHelper hides its hint view for it.
            return -1
        }

        /**
         * Delivery uses the pair's second point, while pick-up and waiting use the first; a null
         * pair yields an empty string.
         */
        override fun getAddress(points: Pair<String, String>?) =
            points?.second ?: ""

        override fun isDestinationShow() = true
        override fun isPassengerShow() = false

        override fun trackPhoneClick() {
        }

        override fun trackOrderClick() {
            UmengTracker.trackEvent(R.string.umeng_click_order_send)
        }

        override fun trackNavClick() {
            UmengTracker.trackEvent(R.string.umeng_click_nav_send)
        }
    }

    class WaitingState private constructor() : OrderState() {

        companion object {
            private var instance: OrderState? = null

            fun getInstance(): OrderState {
                return instance ?: synchronized(this) {
                    instance ?: WaitingState().also { instance = it }
                }
            }
        }

        override fun getTitleRes() = R.string.str_waiting_passenger

        /**
         * Waiting uses the second hint string and pick-up the first.
         */
        override fun getHintRes() = R.string.str_waiting_passenger_hint_2

        override fun getAddress(points: Pair<String, String>?) =
            points?.first ?: ""

        /**
         * The destination section is hidden here, so OrderDetailViewHelper never displays this
         * state's address.
         */
        override fun isDestinationShow() = false
        override fun isPassengerShow() = true

        override fun trackPhoneClick() {
            UmengTracker.trackEvent(R.string.umeng_slide_passenger_pick)
        }

        override fun trackOrderClick() {
            UmengTracker.trackEvent(R.string.umeng_click_order_wait)
        }

        override fun trackNavClick() {
        }
    }
}
