/*
 * Refreshes the floating window's status on every Boolean change, ignoring the value itself.
 */
package com.torsavio.module.business.ui.window

import androidx.lifecycle.Observer

internal object BooleanStatusObserver : Observer<Boolean> {
    override fun onChanged(success: Boolean?) {
        SuspendWindowManager.refreshStatus()
    }
}
