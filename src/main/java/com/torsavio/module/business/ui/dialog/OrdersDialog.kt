/*
 * Shows a centered, non-cancelable card for an incoming order, with distance, start and end
 * addresses, and an optional one-time price row. After a countdown with a progress bar, it opens
 * OrderOperationActivity with the order number and dismisses itself. If overlay permission is
 * granted, the window becomes a system overlay so it can appear above other apps. The timer is
 * cancelled on detach, so a dialog that has already left the window never launches the activity.
 */
package com.torsavio.module.business.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.torsavio.module.basecommon.base.BaseApplication
import com.torsavio.module.basecommon.entity.OrderEntity
import com.torsavio.module.business.R
import com.torsavio.module.business.ui.OrderOperationActivity
import com.torsavio.module.business.ui.window.OverlayPermissionChecker
import com.bralevex.library.login.utils.dpToPx
import com.bralevex.library.login.utils.metersToKilometers
import java.math.BigDecimal

class OrdersDialog(context: Context, order: OrderEntity?) : Dialog(context, R.style.BottomDialog) {

    private var order: OrderEntity? = null
    /**
     * Sets both the countdown length and the first second shown in the text.
     */
    private val durationSeconds = 3
    private var countDownTimer: CountDownTimer? = null

    init {
        if (context is Activity) {
            ownerActivity = context
        }
        this.order = order
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_orders, null)
        setContentView(view)
        // 设置ContentView宽
        var layoutParams = view.layoutParams as FrameLayout.LayoutParams
        val marginPx = dpToPx(20f)
        // The width is the screen width minus both side margins, so the card with its margins fits
        // the screen exactly.
        layoutParams.width = context.resources.displayMetrics.widthPixels - 2 * marginPx
        layoutParams.leftMargin = marginPx  // 左边距
        layoutParams.rightMargin = marginPx  // 右边距
        view.layoutParams = layoutParams
        window?.setGravity(Gravity.CENTER)
        // The window manager rejects an overlay window type unless the user has granted overlay
        // permission, so the type is changed only when the permission is present.
        if (OverlayPermissionChecker.hasPermission(BaseApplication.app)) {
            // 设置窗口类型为系统弹窗
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // From API 26 apps must use TYPE_APPLICATION_OVERLAY, and TYPE_SYSTEM_ALERT is
                // kept only for older releases.
                window?.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY)
            } else {
                window?.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT)
            }
        }
        setCancelable(false)
        bindOrderInfo()
        startCountdown()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops onFinish from opening OrderOperationActivity after the dialog is gone.
        countDownTimer?.cancel()
    }

    private fun bindOrderInfo() {
        order?.let {
            var distanceStr: String? = null
            it.distance?.let {
                // Distances under 500 are shown as whole meters, truncated, so "320.7" becomes
                // "320m". Otherwise metersToKilometers formats the value, followed by "km".
                if (BigDecimal(it).compareTo(BigDecimal(500)) < 0) {
                    distanceStr = "${BigDecimal(it).toInt()}m"
                } else {
                    distanceStr = "${metersToKilometers(BigDecimal(it))}km"
                }
            }
            // A null distance leaves distanceStr null, and the field shows nothing.
            findViewById<TextView?>(R.id.tv_distance_km)?.text = distanceStr
            findViewById<TextView?>(R.id.tv_starting_point_address)?.text = it.startAddr
            findViewById<TextView?>(R.id.tv_ending_point_address)?.text = it.endAddr
            // Only priceType 1 shows the one-time price row. In every other case, including null,
            // the row is hidden and the address block and countdown text get larger top margins to
            // fill the gap. Both casts require these views to sit directly in a ConstraintLayout.
            if (null != it.priceType && 1 == it.priceType) {
                findViewById<RelativeLayout?>(R.id.ll_one_time_price)?.visibility = View.VISIBLE
            } else {
                findViewById<RelativeLayout?>(R.id.ll_one_time_price)?.visibility = View.GONE
                var constraintLayoutParams = findViewById<RelativeLayout?>(R.id.ll_addresses)?.layoutParams as ConstraintLayout.LayoutParams
                constraintLayoutParams.topMargin = dpToPx(22f)
                findViewById<RelativeLayout?>(R.id.ll_addresses)?.layoutParams = constraintLayoutParams

                constraintLayoutParams = findViewById<TextView?>(R.id.tv_start_the_trip_after_seconds)?.layoutParams as ConstraintLayout.LayoutParams
                constraintLayoutParams.topMargin = dpToPx(30f)
                findViewById<TextView?>(R.id.tv_start_the_trip_after_seconds)?.layoutParams = constraintLayoutParams

            }
        }
    }

    private fun startCountdown() {
        setCountdownText(durationSeconds)
        val totalMillis = durationSeconds * 1000
        // The tick interval is totalMillis / 300, which is 10 ms for 3000 ms, so the progress bar
        // moves smoothly.
        countDownTimer = object : CountDownTimer(totalMillis.toLong(), (totalMillis / 300).toLong()) {
            override fun onTick(millisUntilFinished: Long) {
                // Progress is elapsed time divided by 1% of the total (30 ms). For example, with
                // 1500 ms left, (3000-1500)/30 = 50.
                val progress = ((totalMillis - millisUntilFinished) / (totalMillis / 100)).toInt()
                findViewById<ProgressBar?>(R.id.progressBar)?.progress = progress
                // Update countdown text
                val secondsLeft = (millisUntilFinished / 1000).toInt() + 1 // Add 1 to start from 3
                setCountdownText(secondsLeft)
            }

            override fun onFinish() {
                // The last tick can land below 100, so the bar is filled here before the activity
                // opens.
                findViewById<ProgressBar?>(R.id.progressBar)?.progress = 100
                openOrderOperation()
            }
        }
        countDownTimer?.start()
    }

    private fun openOrderOperation() {
        // The order number is null if no order was passed in.
        OrderOperationActivity.startActivity2(order?.orderNo, ownerActivity)
        dismiss()
    }

    private fun setCountdownText(secondsLeft: Int) {
        findViewById<TextView?>(R.id.tv_start_the_trip_after_seconds)?.text = context.getString(R.string.placeholder_start_the_trip_after_seconds, secondsLeft)
    }

}
