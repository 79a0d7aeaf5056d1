/*
 * Builds a centered loading dialog with an optional message line under the spinner layout. The
 * window gets no dim and a transparent background, so only the inflated loading view is visible
 * over the activity. The public entry point always passes false for cancellation, so the caller
 * that creates the dialog is the one that must dismiss it.
 */
package com.dorrenor.widget.dialog.loading

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.dorrenor.widget.R

object LoadingDialogFactory {

    fun createDialog(activity: Activity, tips: String?): Dialog =
        createLoadingDialog(activity, tips, false)

    private fun createLoadingDialog(activity: Activity, tips: String?, canceledOnTouchOutside: Boolean): Dialog {
        val dialog = Dialog(activity, R.style.Theme_AppCompat_Dialog_Alert)
        // One flag drives both back-key cancellation and outside-touch cancellation; with false,
        // neither gesture closes the dialog.
        dialog.setCancelable(canceledOnTouchOutside)
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside)
        dialog.window!!.apply {
            setDimAmount(0f)
            setGravity(Gravity.CENTER)
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        val view = LayoutInflater.from(activity).inflate(R.layout.loading_view, null)
        // isEmpty treats null and "" alike, so either one hides the message row and the layout
        // shrinks to the spinner alone.
        if (TextUtils.isEmpty(tips)) {
            view.findViewById<TextView>(R.id.tv_msg).visibility = View.GONE
        } else {
            view.findViewById<TextView>(R.id.tv_msg).visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.tv_msg).text = tips
        }
        dialog.setContentView(view)
        return dialog
    }
}
