/*
 * Shows a bottom-anchored dialog that spans the full screen width and cannot be cancelled with
 * back or an outside tap. Tapping the suspend-window view switches its status between online and
 * offline. The close icon dismisses the dialog without calling confirmCallback, while the confirm
 * button dismisses it and then calls confirmCallback.
 */
package com.torsavio.module.business.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import com.torsavio.module.business.R
import com.torsavio.module.business.ui.window.SuspendWindowLayout
import com.bralevex.library.baselibrary.entity.UserEntity

class GrantPermissionDialog(context: Context) : Dialog(context, R.style.common_dialog) {

    /**
     * Records which status the next tap applies, then flips. It starts false, so the first tap
     * sets ONLINE and the second sets OFFLINE.
     */
    private var offline = false
    var confirmCallback: (() -> Unit)? = null

    init {
        if (context is Activity) {
            ownerActivity = context
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_grant_permission, null)
        setContentView(view)
        // 设置ContentView宽
        var layoutParams = view.layoutParams as FrameLayout.LayoutParams
        // After setContentView the view's parent is the window's content FrameLayout, so this cast
        // holds. The width is set to the full screen width in pixels.
        layoutParams.width = context.resources.displayMetrics.widthPixels
        view.layoutParams = layoutParams
        window?.setGravity(Gravity.BOTTOM)
        window?.setWindowAnimations(R.style.BottomDialog_Animation)
        setCancelable(false)
        initView()
    }


    fun initView() {
        findViewById<ImageView>(R.id.iv_close)?.setOnClickListener {
            dismiss()
        }

        findViewById<SuspendWindowLayout?>(R.id.suspendWindowLayout)?.setOnClickListener {
            if (offline) {
                findViewById<SuspendWindowLayout?>(R.id.suspendWindowLayout)?.status = UserEntity.WorkStatus.OFFLINE.state
            } else {
                findViewById<SuspendWindowLayout?>(R.id.suspendWindowLayout)?.status = UserEntity.WorkStatus.ONLINE.state
            }
            offline = !offline
        }

        findViewById<Button>(R.id.btn_confirm)?.setOnClickListener {
            dismiss()
            // The callback runs after dismiss(), so whatever it opens is not covered by this
            // dialog.
            confirmCallback?.invoke()
        }
    }

}
