/*
 * Shows a permission explanation screen listing four permission groups, then asks for the matching
 * runtime permissions. On grant it records a flag in PrefsCache under the companion key, opens the
 * mobile-login route, and closes itself once that screen arrives. On denial it shows a dialog that
 * can open the app's system settings page. Cancel finishes every activity tracked by
 * ActivityStackManager, and back presses are ignored. Two tip texts call into the previous
 * activity's left and right actions when that activity is a BaseInputMobileActivity.
 */
package com.bralevex.library.login

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.NavigationCallback
import com.dorrenor.widget.tag.TagView
import com.bralevex.library.baselibrary.base.BaseActivity
import com.bralevex.library.login.activity2.ActivityStackManager
import com.bralevex.library.login.prefs.PrefsCache
import com.alibaba.android.arouter.launcher.ARouter as Router
import com.bralevex.library.login.util2.StatusBarHelper
import com.bralevex.library.login.view.LoginPerItemView
import com.bralevex.library.permission.PermissionManager

class LoginPermissionActivity : BaseActivity() {

    companion object {
        /**
         * BaseInputMobileActivity reads this key to decide whether to open this screen. It is set
         * to true only after the permissions are granted.
         */
        private var showedFlagKey = "ACTIVITY_SHOWED"

        fun getActivityShowedKey(): String {
            return showedFlagKey
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        StatusBarHelper.setBarColorsTranslucent(this, Color.WHITE, Color.BLACK)
    }

    override fun getLayoutId(): Int {
        return R.layout.login_permission
    }

    override fun initViews() {
        // Rows appear in the container in this order, and each explains one of the permissions
        // requested by ConfirmClickListener.
        findViewById<LinearLayout>(R.id.loginPerItemContainer).addView(
            LoginPerItemView(this).setItem(
                R.drawable.ic_login_per_storage,
                "存储",
                "申请存储权限，读取网约车订单、活动等重要信息"
            )
        )
        findViewById<LinearLayout>(R.id.loginPerItemContainer).addView(
            LoginPerItemView(this).setItem(
                R.drawable.ic_login_per_location,
                "定位",
                "申请定位权限，在使用网约车业务时显示导航路线"
            )
        )
        findViewById<LinearLayout>(R.id.loginPerItemContainer).addView(
            LoginPerItemView(this).setItem(
                R.drawable.ic_login_per_camera,
                "拍照",
                "申请摄像头和相册权限，用于上传资料，提交反馈截图等"
            )
        )
        findViewById<LinearLayout>(R.id.loginPerItemContainer).addView(
            LoginPerItemView(this).setItem(
                R.drawable.ic_login_per_record,
                "录音/麦克风",
                "申请获取设备录音/麦克风权限，用于记录行程录音，保障司乘安全"
            )
        )
    }

    override fun initListeners() {
        // Captured once when the listeners are set up. The tip listeners act on it only if it is a
        // BaseInputMobileActivity; otherwise, or if it is null, their taps do nothing.
        val activity= ActivityStackManager.findPreviousActivity(this)
        findViewById<TextView>(R.id.loginPerTip2).setOnClickListener(LeftClickListener(activity))
        findViewById<TextView>(R.id.loginPerTip4).setOnClickListener(RightClickListener(activity))
        findViewById<TagView>(R.id.loginPerBtnCancel).setOnClickListener(CancelClickListener)
        findViewById<TagView>(R.id.loginPerBtnConfirm).setOnClickListener(ConfirmClickListener(this))
    }

    /**
     * Back presses are ignored, so the system back key cannot dismiss this screen.
     */
    override fun onBackPressed() { }

    class LeftClickListener(private val activity: Activity?): View.OnClickListener {
        override fun onClick(v: View?) {
            if (activity is BaseInputMobileActivity) {
                activity.getLeftClickAction()?.invoke()
            }
        }
    }

    class RightClickListener(private val activity: Activity?): View.OnClickListener {
        override fun onClick(v: View?) {
            if (activity is BaseInputMobileActivity) {
                activity.getRightClickAction()?.invoke()
            }
        }
    }

    object CancelClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            // Closes every activity tracked by the stack manager, not only this screen.
            ActivityStackManager.finishAll()
        }
    }

    class ConfirmClickListener(private val activity: LoginPermissionActivity) : View.OnClickListener {
        override fun onClick(v: View ?) {
            // The same order as the rows built in initViews: storage, location, camera, then
            // microphone.
            val permissions: Array<String> = arrayOf(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO
            );
            PermissionManager.instance.requestPermission(activity, permissions) {
                onGranted {
                    // The flag is written before navigating, so setClickListeners stops
                    // relaunching this screen even if the route is never found.
                    PrefsCache.putBoolean(getActivityShowedKey(),true);
                    Router.getInstance().build("/login/mobile").navigation(activity, object : NavigationCallback {
                        override fun onFound(postcard: Postcard?) {}

                        override fun onLost(postcard: Postcard?) {}

                        // This screen finishes only on arrival, so it stays open if the route is
                        // lost or interrupted.
                        override fun onArrival(postcard: Postcard?) {
                            activity.finish()
                        }

                        override fun onInterrupt(postcard: Postcard?) {}
                    })
                }
                onDenied {
                    val builder = AlertDialog.Builder(activity)
                    builder.setMessage("请开启相关权限，否则功能无法正常使用")
                    builder.setPositiveButton("去设置") { dialog, _ ->
                        try {
                            val intent = Intent()
                            // Opens the app-details settings page for this package, with NEW_TASK
                            // putting it in its own task. Any exception from startActivity is
                            // printed, and the dialog still closes afterwards.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                            val uri: Uri = Uri.fromParts("package", activity.packageName, null)
                            intent.data = uri
                            activity.startActivity(intent)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        dialog.dismiss()
                    }
                    val dialog = builder.create()
                    dialog.show()
                }
            }
        }
    }
}
