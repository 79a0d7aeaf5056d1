/*
 * RxJava Action that dismisses the given dialog when run, and skips a null dialog.
 */
package com.bralevex.library.login.viewmodel

import android.app.Dialog
import io.reactivex.functions.Action

class DismissDialogAction constructor(private val dialog: Dialog?) : Action {
    override fun run() {
        dialog?.dismiss()
    }
}
