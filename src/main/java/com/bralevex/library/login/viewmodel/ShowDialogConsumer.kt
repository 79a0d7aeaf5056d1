/*
 * doOnSubscribe callback that shows the given dialog when a subscription begins, ignoring the
 * Disposable, and skips a null dialog.
 */
package com.bralevex.library.login.viewmodel

import android.app.Dialog
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class ShowDialogConsumer constructor(private val dialog: Dialog?) : Consumer<Disposable> {
    override fun accept(t: Disposable?) {
        dialog?.show()
    }
}
