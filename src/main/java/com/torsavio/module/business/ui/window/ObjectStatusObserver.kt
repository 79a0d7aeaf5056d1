/*
 * Refreshes the floating window's status on any change, ignoring the emitted value.
 */
package com.torsavio.module.business.ui.window

import androidx.lifecycle.Observer

internal object ObjectStatusObserver : Observer<Any> {
    override fun onChanged(success: Any?) {
        SuspendWindowManager.refreshStatus()
    }
}
