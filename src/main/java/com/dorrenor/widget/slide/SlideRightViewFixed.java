/*
 * A horizontal slide-to-confirm bar: it inflates its own layout into itself and lets the user drag
 * a child of the R.id.move_layout group to the right. Touch events reach a ViewDragHelper through
 * onInterceptTouchEvent and onTouchEvent. On release, the helper animates the child either to
 * releasePoint, which fires the listener, or back to initialPoint. computeScroll advances that
 * animation one frame at a time. onLayout refreshes both points from the first child after every
 * layout pass.
 */
package com.dorrenor.widget.slide;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrenor.widget.R;
import androidx.customview.widget.ViewDragHelper;

public class SlideRightViewFixed extends LinearLayout {
    /**
     * 拖动帮助类
     */
    private ViewDragHelper dragHelper;
    /**
     * 当前left值
     */
    private int currentLeft;
    /**
     * 初始位置坐标
     */
    private Point initialPoint = new Point();
    /**
     * 释放位置坐标
     */
    private Point releasePoint = new Point();
    /**
     * 移动比例
     */
    private float moveRatio = 0.4f;
    /**
     * 选项View
     */
    private TextView optionView;
    /**
     * 第一个子View
     */
    private View childView;

    public SlideRightViewFixed(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.slide_right_child,this);
        // Only the XML-inflation constructor exists. The helper is built for move_layout with
        // sensitivity 1.0, and its callback decides capture, clamping and where the child comes to
        // rest.
        dragHelper = ViewDragHelper.create((ViewGroup) findViewById(R.id.move_layout),1.0f, new ViewDragHelper.Callback() {
            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                // The unclamped left is stored before clamping, so the release check sees the drag
                // the finger asked for; returning max(0, left) stops the child going left of 0,
                // e.g. -30 becomes 0.
                currentLeft = left;
                return Math.max(0,left);
            }

            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                // Any touched child may be captured; there is no filter by view or pointer.
                return true;
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                // With a width of 1000 and the default ratio 0.4 the threshold is 400: a release
                // at 450 settles at releasePoint and notifies the listener, while one at 300
                // returns to the start.
                if(currentLeft > (getWidth() * moveRatio)){
                    dragHelper.settleCapturedViewAt(releasePoint.x, releasePoint.y);
                    invalidate();
                    if(releasedListener != null)
                        releasedListener.onReleased();
                }else{
                    dragHelper.settleCapturedViewAt(initialPoint.x,initialPoint.y);
                    invalidate();
                }

                super.onViewReleased(releasedChild, xvel, yvel);
            }
        });
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // continueSettling(true) stays true while the settle animation has frames left.
        // Invalidating requests another draw, which calls computeScroll again until the child
        // rests.
        if(dragHelper.continueSettling(true)){
            invalidate();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        childView = getChildAt(0);
        childView = getChildAt(0);
        TextView rightMsgView = (TextView) findViewById(R.id.tv_right_msg);
        optionView = (TextView) findViewById(R.id.tv_option);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true keeps the rest of the gesture, such as moves and the final up, coming to
        // this view so the helper can track it.
        dragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // These points are read after every layout, so they follow size changes; the release
        // target's left equals the first child's right edge, at the same top.
        initialPoint.x = childView.getLeft();
        initialPoint.y = childView.getTop();

        releasePoint.x = childView.getRight();
        releasePoint.y = childView.getTop();
    }

    /**
     * 设置移动比例，0~1
     * @param ratio 比例
     */
    public void setMoveRatio(float ratio){
        // Only values strictly between 0 and 1 are taken; 0, 1 or anything outside is silently
        // ignored and the old ratio stays.
        if(ratio > 0 && ratio < 1){
            moveRatio = ratio;
        }
    }

    private OnReleasedListener releasedListener;

    /**
     * 设置释放监听
     * @param listener 监听器
     */
    public void setOnReleasedListener(OnReleasedListener listener){
        releasedListener = listener;
    }

    /**
     * 设置文本
     * @param option 文本
     */
    public void setOption(String option){
        // A null option is ignored and leaves the previous text showing.
        if(option != null){
            optionView.setText(option);
        }
    }

    /**
     * 滑块回到起点
     */
    public void reset(){
        View option = findViewById(R.id.tv_option);
        // Offsetting by minus the current left puts the view's left at 0, e.g. a left of 250 is
        // shifted by -250; the stored drag position is cleared as well.
        option.offsetLeftAndRight(-option.getLeft());
        currentLeft = 0;
    }

    /**
     * 显示价格
     * @param price 价格文本
     */
    public void showPrice(String price){
        TextView priceView = (TextView) findViewById(R.id.tv_price);
        priceView.setText(price);
        priceView.setVisibility(VISIBLE);
    }

    /**
     * 隐藏价格
     */
    public void hidePrice(){
        // GONE, unlike INVISIBLE, also frees the price's space in the layout.
        findViewById(R.id.tv_price).setVisibility(GONE);
    }

    /**
     * 释放监听接口
     */
    public  interface OnReleasedListener{
        /**
         * 被释放回调
         */
        void onReleased();
    }
}
