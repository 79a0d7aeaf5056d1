package com.torsavio.module.business.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.LinearLayout
import kotlin.math.abs

/**
 * 可上下拖动的底部卡片：向下拖动最多隐藏 contentHeight 的高度，松手后回弹到展开或收起位置
 */
class ReboundLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    /**
     * 可收起部分的高度（分隔线以下的内容），为空时不可拖动
     */
    var contentHeight: Float? = null

    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downY = 0f
    private var startTranslation = 0f
    private var dragging = false

    init {
        orientation = VERTICAL
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downY = ev.rawY
                startTranslation = translationY
                dragging = false
            }
            MotionEvent.ACTION_MOVE -> {
                if (!dragging && abs(ev.rawY - downY) > touchSlop && (contentHeight ?: 0f) > 0f) {
                    dragging = true
                }
            }
        }
        return dragging
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val maxOffset = contentHeight ?: 0f
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downY = event.rawY
                startTranslation = translationY
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                translationY = (startTranslation + event.rawY - downY).coerceIn(0f, maxOffset)
                return true
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                dragging = false
                val target = if (translationY > maxOffset / 2) maxOffset else 0f
                animate().translationY(target).setDuration(200).start()
                return true
            }
        }
        return super.onTouchEvent(event)
    }
}
