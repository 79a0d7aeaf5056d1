/*
 * Footer row shown under a list while more items load. The layout is inflated once when the view
 * is built, and setState then sets the message text, the spinner's visibility and the footer's own
 * visibility for the loading, complete and no-more states.
 */
package com.torsavio.module.uicomponent.recycleview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.torsavio.module.uicomponent.R
import com.torsavio.module.uicomponent.custom.LoadingView
import com.bralevex.library.login.utils.dpToPx

class LoadingMoreFooter : LinearLayout {
    /**
     * Set in initView, which both constructors call, so the non-null assertions in setState hold
     * once the view is built.
     */
    private var messageView: TextView? = null
    private var progressView: LoadingView? = null

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView(context)
    }

    /**
     * Inflating with this view as root attaches the layout inside the footer; full width and
     * wrapped height make the footer span the list.
     */
    fun initView(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.layout_load_footer, this)
        messageView = findViewById(R.id.tv_msg)
        progressView = findViewById(R.id.loadingView)
        progressView!!.setSize(dpToPx(14.0f))
        layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    /**
     * Values other than the three constants change nothing. STATE_COMPLETE hides the footer but
     * leaves the spinner as it was, so after NO_MORE the spinner stays hidden until a later
     * LOADING shows it again.
     */
    fun setState(state: Int) {
        when(state) {
            STATE_LOADING -> {
                messageView!!.text = context.getText(R.string.listview_loading)
                progressView!!.visibility = View.VISIBLE
                this.visibility = View.VISIBLE
            }
            STATE_COMPLETE -> {
                messageView!!.text = context.getText(R.string.listview_loading)
                this.visibility = View.GONE
            }
            STATE_NO_MORE -> {
                messageView!!.text = context.getText(R.string.nomore_loading)
                progressView!!.visibility = View.GONE
                this.visibility = View.VISIBLE
            }
        }

    }

    companion object {
        const val STATE_LOADING = 0
        const val STATE_COMPLETE = 1
        const val STATE_NO_MORE = 2

    }
}
