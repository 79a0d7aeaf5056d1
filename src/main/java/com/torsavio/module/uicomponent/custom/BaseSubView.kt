/*
 * Abstract base View that calls the subclass's initView from its constructor and caches width,
 * height and centre as floats on every size change.
 */
package com.torsavio.module.uicomponent.custom

import android.content.Context
import android.util.AttributeSet
import android.view.View

abstract class BaseSubView @JvmOverloads constructor(mContext: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    View(mContext, attrs, defStyleAttr) {

    val TAG: String = javaClass.simpleName
    internal var mWidth = 0f // 控制view宽
    internal var mHeight = 0f // 控制view高
    internal var centerX = 0f // 圆心X
    internal var centerY = 0f // 圆心Y

    /**
     * Runs inside the base constructor, so initView executes before the subclass's own property
     * initializers.
     */
    init {
        initView(mContext, attrs)
    }

    /***
     * 初始化view，本方法供调用者扩展
     */
    protected abstract fun initView(mContext: Context, attrs: AttributeSet?)

    /**
     * Example: a 200×100 view gives centerX 100 and centerY 50.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // 获取控制view宽
        mWidth = w.toFloat()
        // 获取控制view高
        mHeight = h.toFloat()
        // 获取中心x坐标
        centerX = mWidth / 2
        // 获取中心y坐标
        centerY = mHeight / 2
    }
}
