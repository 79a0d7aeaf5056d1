/*
 * Shows single- and two-button dialogs on a given activity, through either the MarsAlertDialog
 * builder or the androidx AlertDialog builder, and keeps at most one dialog of each kind per
 * activity class. Each public method only fixes the button count, cancelability and callbacks,
 * then hands off to one of two private builders. These first dismiss the dialog recorded for that
 * class, then create, record and show the new one. A single application-wide lifecycle callback,
 * registered on first use, drops a recorded dialog when its owning activity instance is destroyed.
 */
package com.bralevex.library.login.ui

import android.app.Activity
import android.app.Application
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.util.SparseArray
import androidx.appcompat.app.AlertDialog
import com.torsavio.module.basecommon.base.dialog.MarsAlertDialog

object DialogHelper {

    // 按Activity记录已显示的弹窗，再次弹出前先关闭旧弹窗
    private val marsDialogs = SparseArray<Dialog>()
    /**
     * Set once so the lifecycle callback is registered only for the first dialog shown; the flag
     * is never reset.
     */
    private var lifecycleHooked = false

    // Activity销毁时清除其记录的弹窗
    private fun hookLifecycle(activity: Activity) {
        if (lifecycleHooked) return
        lifecycleHooked = true
        // Registered on the Application, so this one callback sees every activity being destroyed,
        // not just the activity passed in.
        activity.application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityDestroyed(a: Activity) {
                val key = a.javaClass.hashCode()
                // A slot is cleared only if the destroyed instance owns the dialog. If instance A1
                // is destroyed after a second instance A2 of the same class stored its dialog,
                // A2's entry survives.
                if (marsDialogs.get(key)?.ownerActivity === a) marsDialogs.remove(key)
                if (alertDialogs.get(key)?.ownerActivity === a) alertDialogs.remove(key)
            }
            override fun onActivityCreated(a: Activity, b: Bundle?) {}
            override fun onActivityStarted(a: Activity) {}
            override fun onActivityResumed(a: Activity) {}
            override fun onActivityPaused(a: Activity) {}
            override fun onActivityStopped(a: Activity) {}
            override fun onActivitySaveInstanceState(a: Activity, b: Bundle) {}
        })
    }
    /**
     * Keyed by the Activity's class hash, not the instance. Two instances of the same class share
     * one slot; a slot is cleared when the activity that holds it is destroyed.
     */
    private val alertDialogs = SparseArray<Dialog>()

    /**
     * Mars规范中单个按钮的提示框
     * @param activity 目标activity，定位弹窗
     * @param msg 显示文本
     * @param posTxt 确定按钮文本
     * @param posAction 确定点击事件回调lambda
     */
    fun showOneButtonMars(activity: Activity, msg: String,
                          posTxt: String, posAction: () -> Unit) {
        // Mars path with the negative button hidden, empty negative text, the dialog cancelable,
        // and a no-op negative callback.
        showMarsDialog(
                activity,
                false,
                msg,
                posTxt,
                "",
                true,
                posAction,
                {}
        )
    }



    /**
     * Mars规范中两个按钮的提示框
     * @param activity 目标activity，定位弹窗
     * @param msg 显示文本
     * @param posTxt 确定按钮文本
     * @param negTxt 取消按钮文本
     * @param posAction 确定点击事件回调lambda
     * @param negAction 取消点击事件回调lambda
     */
    fun showTwoButtonMars(activity: Activity, msg: String,
                          posTxt: String, negTxt: String,
                          posAction: () -> Unit, negAction: () -> Unit) {
        // Same Mars path with both buttons shown and the dialog cancelable.
        showMarsDialog(
                activity,
                true,
                msg,
                posTxt,
                negTxt,
                true,
                posAction,
                negAction
        )
    }

    /**
     * 不可取消的Mars单按钮弹窗
     * @param activity 目标activity，定位弹窗
     * @param msg 显示文本
     * @param posTxt 确定按钮文本
     * @param posAction 确定点击事件回调lambda
     */
    fun showOneButtonAlert(activity: Activity, msg: String,
                           posTxt: String, posAction: () -> Unit) {
        // This goes through the Mars dialog, not showAlertDialog. It differs from
        // showOneButtonMars only in that it cannot be cancelled.
        showMarsDialog(
                activity,
                false,
                msg,
                posTxt,
                "",
                false,
                posAction,
                {}
        )
    }

    /**
     * 普通的Alert弹窗（单按钮）
     * @param activity 目标activity，定位弹窗
     * @param title 显示文本
     * @param positiveTxt 确定按钮文本
     * @param positiveAction 确定点击事件回调lambda
     */
    fun showCancelableAlert(activity: Activity,  title: String,
                            positiveTxt: String, positiveAction: () -> Unit) {
        // The only caller of showAlertDialog; isOneButton is true, so the null negative text is
        // never used.
        showAlertDialog(
                activity,
                title,
                positiveTxt,
                null,
                true,
                true,
                positiveAction, {}
        )
    }

    /**
     * 不可取消的Mars双按钮弹窗
     * @param activity 目标activity，定位弹窗
     * @param title 显示文本
     * @param positiveTxt 确定按钮文本
     * @param negativeTxt 取消按钮文本
     * @param positiveAction 确定点击事件回调lambda
     * @param negativeAction 取消点击事件回调lambda
     */
    fun showTwoButtonAlert(activity: Activity, title: String,
                           positiveTxt: String, negativeTxt: String,
                           positiveAction: () -> Unit, negativeAction: () -> Unit) {
        // Mars dialog with two buttons that cannot be cancelled.
        showMarsDialog(
                activity,
                true,
                title,
                positiveTxt,
                negativeTxt,
                false,
                positiveAction,
                negativeAction
        )

    }

    private fun showAlertDialog(activity: Activity, title: String,
                                positiveTxt: String, negativeTxt: String?, cancelable: Boolean, isOneButton: Boolean,
                                positiveAction: () -> Unit, negativeAction: () -> Unit) {
        try {
            // Dismiss whatever dialog this activity class recorded before, even one from another
            // instance of the class. An exception from dismiss is printed and swallowed, so the
            // new dialog still appears.
            if (alertDialogs.get(activity.javaClass.hashCode()) != null) {
                alertDialogs.get(activity.javaClass.hashCode())?.dismiss()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val builder = AlertDialog.Builder(activity)
        builder.setMessage(title)
        builder.setPositiveButton(positiveTxt, AlertPositiveListener(positiveAction))
        // 判断显示一个按钮还是两个按钮
        if (!isOneButton) {

            builder.setNegativeButton(negativeTxt, AlertNegativeListener(negativeAction))
        }
        builder.setCancelable(cancelable)
        val dialog = builder.create()
        dialog.show()

        // The owner must be set for the destroy callback's identity check to match this dialog.
        dialog.setOwnerActivity(activity)
        hookLifecycle(activity)
        // Overwrites the previous entry for this class, whose dialog was dismissed above.
        alertDialogs.put(activity.javaClass.hashCode(), dialog)
    }


    private fun showMarsDialog(activity: Activity, twoButton: Boolean, msg: String,
                               posTxt: String, negTxt: String, cancelable: Boolean,
                               posAction: () -> Unit, negAction: () -> Unit) {
        try {
            // The same replace-the-previous rule as the alert path, but with its own map, so a
            // Mars dialog and an AlertDialog can be open together on one activity.
            if (marsDialogs.get(activity.javaClass.hashCode()) != null) {
                marsDialogs.get(activity.javaClass.hashCode())?.dismiss()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val builder = MarsAlertDialog.Builder(activity)
        builder.setMessage(msg)
        builder.setPositiveText(posTxt)
        builder.setCancelable(cancelable)
        builder.setPositiveListener(MarsPositiveListener(posAction))
        if (twoButton) {
            builder.setNegativeText(negTxt)
            builder.setNegativeListener(MarsNegativeListener(negAction))
        } else {
            // Single-button dialogs hide the negative button rather than leaving it empty.
            builder.hideNegativeButton()
        }
        val dialog = builder.create()

        dialog.setOwnerActivity(activity)
        hookLifecycle(activity)
        marsDialogs.put(activity.javaClass.hashCode(), dialog)
        dialog.show()
    }

    /**
     * Runs the caller's action first and then dismisses the clicked dialog; a null dialog is
     * skipped.
     */
    private class MarsPositiveListener(private val action: () -> Unit) : MarsAlertDialog.OnPositiveClickListener {
        override fun onClick(btnT: String?, dialog: MarsAlertDialog?) {
            action.invoke()
            dialog?.dismiss()
        }
    }

    private class MarsNegativeListener(private val action: () -> Unit) : MarsAlertDialog.OnNegativeClickListener {
        override fun onClick(btnT: String?, dialog: MarsAlertDialog?) {
            action.invoke()
            dialog?.dismiss()
        }
    }

    /**
     * The AlertDialog listeners keep the same action-then-dismiss order.
     */
    private class AlertPositiveListener(val action: () -> Unit) : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            action.invoke()
            dialog?.dismiss()
        }
    }

    private class AlertNegativeListener(val action: () -> Unit) : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            action.invoke()
            dialog?.dismiss()
        }
    }
}
