/*
 * Base activity that keeps the screen on while it is resumed and can show a reusable dialog for a
 * missing network connection.
 */
package com.bralevex.library.baselibrary.base

import android.content.Intent
import android.provider.Settings
import android.view.WindowManager
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

open class SkioActivity : AppCompatActivity() {

    fun dismissNetworkDialog() {
        networkDialog?.dismiss()
    }

    fun showNetworkDialog() {
        val message = "当前网络不可用，请检查网络连接。点击设置，进入网络设置页面"
        // The dialog is built once and reused; dismissNetworkDialog only hides it, so a later call
        // shows the same instance again. Its positive button opens the wireless settings screen.
        if (null == networkDialog) {
            networkDialog = AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("设置") { dialog, which ->
                    startActivity(Intent(Settings.ACTION_WIRELESS_SETTINGS))
                }
                .setNegativeButton("关闭", null)
                .create()
        }
        if (!networkDialog!!.isShowing) {
            networkDialog!!.show()
        }
    }

    private var networkDialog: AlertDialog? = null

    override fun onPause() {
        super.onPause()
        // Cleared on pause so the flag applies only while the activity is resumed.
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun onResume() {
        super.onResume()
        // 保持屏幕常亮
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

}
