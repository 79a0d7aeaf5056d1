/*
 * Pull-to-refresh header whose visible part is an inner container that grows with the drag. onMove
 * adds the drag distance to that height and switches between the normal and release-to-refresh
 * states around the natural height measured at creation. release enters refreshing if the pull
 * went past that height and animates the container to the natural height; otherwise it collapses
 * the container to 0. Only changeState writes state, and it sets the matching text each time.
 */
package com.torsavio.module.uicomponent.recycleview

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.torsavio.module.uicomponent.R

class YunRefreshHeader @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    LinearLayout(context, attrs, defStyle), RecycleConfig {
    private lateinit var container: LinearLayout
    private lateinit var statusText: TextView
    /**
     * Natural height, measured once: it is the pull threshold and also the height held while
     * refreshing.
     */
    private var headerHeight: Int = 0

    var state = 0
        private set

    private fun initView() {
        LayoutInflater.from(context).inflate(R.layout.layout_refresh_header, this)
        statusText = findViewById(R.id.msg)
        // Measured before the container is set to height 0, so headerHeight captures the full
        // content height.
        measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        headerHeight = measuredHeight
        gravity = Gravity.CENTER_HORIZONTAL
        container = findViewById(R.id.container)
        // The container starts at 0, keeping the header invisible until it is pulled.
        container.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0)
        layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    private fun changeState(state: Int) {
        // A repeat of the current state is ignored, so the text is only rewritten on a real
        // change.
        if (state == this.state) {
            return
        }
        when(state) {
            STATE_NORMAL -> statusText.setText(R.string.listview_header_hint_normal)
            STATE_RELEASE_TO_REFRESH -> statusText.setText(R.string.listview_header_hint_release)
            STATE_REFRESHING -> statusText.setText(R.string.refreshing)
            STATE_DONE -> statusText.setText(R.string.refresh_done)
        }
        this.state = state
    }

    private fun setVisibleHeight(height:Int) {
        var height = height
        // Negative heights clamp to 0, for example when an upward drag would take the height below
        // zero.
        if (height < 0) {
            height = 0
        }
        val  params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0)
        params.height = height
        container.layoutParams = params
    }

    /**
     * Reads the container's layout height, so it reflects the last value set rather than a
     * measured size.
     */
    override fun getVisibleHeight(): Int {
        return container.layoutParams.height
    }

    override fun onMove(distance: Float) {
        // While collapsed, upward moves are ignored. With headerHeight 60, a height of 50 shows
        // the normal state and 70 shows release-to-refresh; once refreshing, the height still
        // changes but the state stays.
        if(visibleHeight > 0 || distance > 0) {
            setVisibleHeight(distance.toInt() + visibleHeight)
            if(state <= STATE_RELEASE_TO_REFRESH) {
                if(visibleHeight > headerHeight) {
                    changeState(STATE_RELEASE_TO_REFRESH)
                } else {
                    changeState(STATE_NORMAL)
                }
            }
        }
    }

    /**
     * Height 80 with headerHeight 60 and state 1 enters refreshing, returns true and animates 80
     * to 60. Height 40 returns false and animates to 0. An already-refreshing header returns false
     * and settles at headerHeight.
     */
    override fun release(): Boolean {
        var isOnRefresh = false
        var height = visibleHeight
        if (height > headerHeight && state < STATE_REFRESHING) {
            isOnRefresh = true
            changeState(STATE_REFRESHING)
        }
        height = if (state == STATE_REFRESHING) headerHeight else 0
        animateHeight(height)
        return isOnRefresh
    }


    /**
     * Animates from the current height to the target over 300 ms, with each frame written through
     * setVisibleHeight.
     */
    private fun animateHeight(height: Int) {
        val animator = ValueAnimator.ofInt(visibleHeight, height)
        animator.setDuration(300).start()
        animator.addUpdateListener { animation -> setVisibleHeight(animation.animatedValue as Int) }
        animator.start()
    }

    init {
        initView()
    }

    companion object {
        const val STATE_NORMAL = 0
        const val STATE_RELEASE_TO_REFRESH = 1
        const val STATE_REFRESHING = 2
        const val STATE_DONE = 3
    }
}
