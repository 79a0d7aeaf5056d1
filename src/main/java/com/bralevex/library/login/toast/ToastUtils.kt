/*
 * Every named variant and Context extension funnels into show, which shows one short toast. The
 * variant names do not change how the toast looks.
 */
package com.bralevex.library.login.toast

import android.content.Context
import android.widget.Toast

/**
 * 统一的Toast提示
 */
object ToastUtils {

    @JvmStatic
    fun show(context: Context?, msg: CharSequence?) {
        // A null context, or a null or empty message, shows nothing.
        if (context == null || msg.isNullOrEmpty()) {
            return
        }
        // Prefers the application context and falls back to the given one when applicationContext
        // is null.
        Toast.makeText(context.applicationContext ?: context, msg, Toast.LENGTH_SHORT).show()
    }

    @JvmStatic
    fun showToast(context: Context?, msg: CharSequence?) = show(context, msg)

    @JvmStatic
    fun showMessage(context: Context?, msg: CharSequence?) = show(context, msg)

    @JvmStatic
    fun showError(context: Context?, msg: CharSequence?) = show(context, msg)

    @JvmStatic
    fun showSuccess(context: Context?, msg: CharSequence?) = show(context, msg)

    @JvmStatic
    fun showWarning(context: Context?, msg: CharSequence?) = show(context, msg)
}

fun Context?.show(msg: String?) = ToastUtils.show(this, msg)

fun Context?.showToast(msg: String?) = ToastUtils.show(this, msg)

fun Context?.toastShort(msg: String?) = ToastUtils.show(this, msg)
