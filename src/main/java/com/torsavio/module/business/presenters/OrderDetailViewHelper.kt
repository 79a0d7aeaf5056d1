/*
 * Binds an order-detail screen's views to the current OrderState. The init block looks up the
 * views once and wires the GPS, navigation, call and toolbar-menu clicks. Each click forwards its
 * view to the optional listener and then asks the current state to record a tracking event.
 * showOrderState picks a state from the numeric status, and refreshViews derives the title, hint,
 * destination and passenger sections from that state.
 */
package com.torsavio.module.business.presenters

import android.content.Context
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.torsavio.module.business.R
import com.dorrenor.widget.toolbar.CustomToolbar
import com.bralevex.library.login.utils.setClickListener
import com.bralevex.library.login.utils.setVisible

class OrderDetailViewHelper(private val mCtx: Context, rootView: View) {

    /**
     * Stays null until showOrderState receives status 1, 2 or 3. While it is null, clicks record
     * no tracking and refreshViews uses the default title.
     */
    private var orderState: OrderState? = null
    private var toolbar: CustomToolbar? = null

    private lateinit var header: View
    private lateinit var body: View
    private lateinit var destinationLayout: View
    private lateinit var passengerInfoLayout: View
    private lateinit var friendlyHintText: TextView
    private lateinit var destinationText: TextView
    private lateinit var tipsText: TextView
    private lateinit var phoneText: TextView
    private lateinit var fromPoiText: TextView
    private lateinit var toPoiText: TextView

    /**
     * Each handler reads it at click time, so it can be set after construction; with no listener,
     * a click only records tracking.
     */
    var listener: OnActionListener? = null

    init {
        initToolbar(rootView)

        header = rootView.findViewById(R.id.header)
        body = rootView.findViewById(R.id.body)
        destinationLayout = rootView.findViewById(R.id.rl_destination)
        passengerInfoLayout = rootView.findViewById(R.id.rl_passenger_info)

        friendlyHintText = rootView.findViewById(R.id.hint_friendly)
        destinationText = rootView.findViewById(R.id.tv_destination)
        tipsText = rootView.findViewById(R.id.tv_tips)
        phoneText = rootView.findViewById(R.id.tv_phone)
        fromPoiText = rootView.findViewById(R.id.tv_from_poi)
        toPoiText = rootView.findViewById(R.id.tv_to_poi)

        val gpsPoint = rootView.findViewById<View>(R.id.gps_point)
        gpsPoint.setClickListener {
            listener?.onViewClick(gpsPoint)
        }
        val navView = rootView.findViewById<View>(R.id.rl_start_nav)
        navView.setClickListener {
            listener?.onViewClick(navView)
            orderState?.trackNavClick()
        }
        val iVCall = rootView.findViewById<View>(R.id.iv_call)
        iVCall.setClickListener {
            listener?.onViewClick(iVCall)
            orderState?.trackPhoneClick()
        }
    }



    private fun initToolbar(root: View) {
        toolbar = root.findViewById(R.id.toolbar)
        toolbar?.setMenuText(mCtx.getString(R.string.str_travel_detail))
        toolbar?.setToolbarColorMode(2)
        toolbar?.setGradientColor(R.drawable.shape_bg_titlebar)
        toolbar?.setMenuListener {
            listener?.onViewClick(toolbar?.findViewById<View>(R.id.tv_menu)!!)
            orderState?.trackOrderClick()
        }
    }

    fun showOrderState(status: Int, phone: String?, points: Pair<String, String>) {
        body.setVisible()
        header.setVisible()
        // Status 1 maps to pick-up, 2 to waiting and 3 to deliver. Any other value keeps the
        // previous state, possibly null, before the refresh.
        when (status) {
            1 -> {
                orderState =
                    OrderState.createState("OrderStatePickUp")
            }
            2 -> {
                orderState =
                    OrderState.createState("OrderStateWaiting")
            }
            3 -> {
                orderState =
                    OrderState.createState("OrderStateDeliver")
            }
        }
        refreshViews(phone, points)
    }

    fun setTips(event: String) {
        // Parses event as HTML, so its markup is rendered rather than shown as text.
        tipsText.text = Html.fromHtml(event)
    }

    private fun refreshViews(phone: String?, points: Pair<String, String>?) {
        // A hint resource of -1 means the state has no hint, so DeliverState hides this view. With
        // no state the hint stays visible.
        friendlyHintText.visibility = if (null != orderState && orderState?.getHintRes() == -1) {
            View.GONE
        } else {
            View.VISIBLE
        }
        destinationLayout.visibility =
            if (null != orderState && orderState?.isDestinationShow() == true) {
                View.VISIBLE
            } else {
                View.GONE
            }
        passengerInfoLayout.visibility =
            if (null != orderState && orderState?.isPassengerShow() == true) {
                View.VISIBLE
            } else {
                View.GONE
            }

        // Falls back to the generic travel-detail title when no state is set.
        toolbar?.setTitle(mCtx.getString(orderState?.getTitleRes() ?: R.string.str_travel_detail))

        if (null == orderState || orderState?.getHintRes() != -1) {
            // With no state, the let does not run, so the hint text is set to null and cleared.
            friendlyHintText.text = orderState?.getHintRes()?.let { mCtx.getString(it) }
        }

        // 目的地
        if (null != orderState && orderState?.isDestinationShow() == true) {
            // PickUpState shows the pair's first point and DeliverState the second.
            destinationText.text = orderState?.getAddress(points)
        }

        // 乘客信息
        if (null != orderState && orderState?.isPassengerShow() == true) {
            phoneText.text = phone
            // Null or empty points become empty text.
            fromPoiText.text = if (TextUtils.isEmpty(points?.first)) "" else points?.first
            toPoiText.text = if (TextUtils.isEmpty(points?.second)) "" else points?.second
        }
    }

    /**
     * Receives each clicked view: GPS point, start navigation, call icon and toolbar menu text.
     */
    interface OnActionListener {

        fun onViewClick(view: View)
    }
}
