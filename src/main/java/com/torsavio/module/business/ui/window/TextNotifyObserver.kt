/*
 * Shows a String error as a toast after bringing the app's task forward, which hides the overlay
 * when no task exists.
 */
package com.torsavio.module.business.ui.window

import android.content.Context
import androidx.lifecycle.Observer
import com.bralevex.library.login.toast.ToastUtils

internal class TextNotifyObserver(private val context: Context) : Observer<String> {
    override fun onChanged(error: String?) {
        SuspendWindowManager.bringToFront(context)
        ToastUtils.showToast(context, error)
    }
}
