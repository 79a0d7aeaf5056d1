package com.bralevex.library.login.update

import com.bralevex.library.appupdate.http.response.base.BaseCheckResponse
import com.bralevex.library.baselibrary.base.SkioActivity
import com.bralevex.library.login.l4.UpdateDialog
import com.bralevex.library.login.l4.UpdateListener
import com.bralevex.library.login.network2.ApiClient

/**
 * Entry to the app update: `init` binds the update dialog, the checks ask the server through
 * UpdateManager (isCheck true = a check the user asked for).
 */
object AppUpdater {

    @JvmStatic
    fun init() {
        UpdateManager.getInstance().bindDialog(PromptDialog())
    }

    @JvmStatic
    fun checkUpdate(isCheck: Boolean, activity: SkioActivity) {
        UpdateManager.getInstance().checkUpdate(ApiClient.getApiService(), isCheck, activity)
    }

    @JvmStatic
    fun update(isCheck: Boolean, activity: SkioActivity) = checkUpdate(isCheck, activity)

    /**
     * The update flow's dialog side, shown with the app's update dialog
     * (com.torsavio.module.update.dialog.UpdateDialog): its button starts the download and
     * switches it to the progress bar.
     */
    private class PromptDialog : UpdateDialog {
        private var dialog: com.torsavio.module.update.dialog.UpdateDialog? = null
        private var listener: UpdateListener? = null
        private var forceUpdate = false

        override fun showUpdate(baseCheckResponse: BaseCheckResponse, skioActivity: SkioActivity) {
            dialog?.dismiss()
            forceUpdate = baseCheckResponse.isForceUpdate
            val updateDialog = com.torsavio.module.update.dialog.UpdateDialog.Builder(skioActivity)
                .withMessage(baseCheckResponse.desc)
                .withForceUpdate(baseCheckResponse.isForceUpdate)
                .build()
            updateDialog.setConfirmListener {
                updateDialog.showProgressView()
                listener?.onUpdateFound(baseCheckResponse, skioActivity)
            }
            dialog = updateDialog
            updateDialog.show()
        }

        override fun isShowing(): Boolean = dialog?.isShowing == true

        override fun setProgress(i: Int) {
            dialog?.setProgress(i)
        }

        override fun showPrompt(skioActivity: SkioActivity) {
            listener?.onUpdateMissing(skioActivity)
        }

        override fun showDownloadPrompt(skioActivity: SkioActivity) {
            dialog?.showUpdateButton(forceUpdate)
        }

        override fun setCallback(updateCallback: UpdateListener) {
            listener = updateCallback
        }

        override fun dismiss() {
            dialog?.dismiss()
        }
    }
}
