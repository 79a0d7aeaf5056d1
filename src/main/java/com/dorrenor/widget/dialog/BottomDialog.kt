/*
 * Shows a dialog pinned to the bottom of the screen that wraps a view supplied by the caller.
 * setCustomView only stores the view, so it must be called before the dialog is first shown;
 * onCreate then inserts it into the container from the inflated layout and stretches the content
 * to the display width.
 */
package com.dorrenor.widget.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dorrenor.widget.R

class BottomDialog(private val ctx: Context) : Dialog(ctx, R.style.BottomDialog) {

    private var customView: View? = null

    fun setCustomView(view: View) {
        customView = view
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = LayoutInflater.from(ctx).inflate(R.layout.layout_bottom_dialog, null)
        val dialogParent = view.findViewById<ViewGroup>(R.id.dialog_parent)
        customView?.let {
            // A view can have only one parent, and addView throws if it is still attached
            // elsewhere, such as when the same view is handed to a second dialog.
            if (it.parent != null) {
                (it.parent as ViewGroup).removeView(it)
            }
            dialogParent.addView(it)
        }
        setContentView(view)
        // The width is set in pixels from the display metrics, so the sheet spans the full screen
        // width whatever the layout declares.
        view.layoutParams = view.layoutParams.apply {
            width = ctx.resources.displayMetrics.widthPixels
        }
        window?.setGravity(Gravity.BOTTOM)
        window?.setWindowAnimations(R.style.BottomDialog_Animation)

    }
}
