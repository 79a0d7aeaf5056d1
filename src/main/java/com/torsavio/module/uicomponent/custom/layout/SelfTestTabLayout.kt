package com.torsavio.module.uicomponent.custom.layout

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.torsavio.module.uicomponent.R

/**
 * One self-test check row: its name (app:title) and its state on the right.
 * status: 0 idle, 1 checking, 2 passed, 3 failed, 4 failed and already shown (reset).
 */
class SelfTestTabLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val titleView = TextView(context).apply {
        setTextColor(Color.parseColor("#222222"))
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
    }
    private val statusView = TextView(context).apply {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        gravity = Gravity.END
    }

    var status: Int = 0
        set(value) {
            field = value
            when (value) {
                1 -> show("检测中…", "#999999")
                2 -> show("正常", "#2B6DE5")
                3, 4 -> show("异常", "#F5483B")
                else -> show("", "#999999")
            }
        }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        val padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, resources.displayMetrics).toInt()
        setPadding(padding, padding, padding, padding)
        addView(titleView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(statusView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        if (attrs != null) {
            val a = context.obtainStyledAttributes(attrs, R.styleable.SettingTabLayout)
            titleView.text = a.getString(R.styleable.SettingTabLayout_title)
            a.recycle()
        }
    }

    /** Starts this row's check: shows it as checking. */
    fun start() {
        status = 1
    }

    private fun show(text: String, color: String) {
        statusView.text = text
        statusView.setTextColor(Color.parseColor(color))
    }
}
