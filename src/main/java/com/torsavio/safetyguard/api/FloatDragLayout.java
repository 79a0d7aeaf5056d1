/*
 * FrameLayout hosting a single SafetyGuardView that the user drags with a ViewDragHelper; on
 * release the child is docked to the left or right edge by rewriting its gravity and top margin,
 * and the chosen side is pushed to the child once dragging goes idle. addDragChild must be called
 * before touches arrive, since the drag callbacks dereference the child.
 */
package com.torsavio.safetyguard.api;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.customview.widget.ViewDragHelper;
import com.bralevex.library.login.l3.LogUtil2;

public final class FloatDragLayout extends FrameLayout {
    private ViewDragHelper dragHelper;
    private SafetyGuardView dragChild;
    /**
     * 1 docks left (gravity 3) and 2 docks right (gravity 5), as set in onViewReleased.
     */
    private int dockSide = 1;

    public FloatDragLayout(Context context) {
        this(context, (AttributeSet) null, 0);
    }

    @Override
    public void addView(View view) {
        // Any other view is dropped silently, so only the drag child can join through this
        // overload.
        if (view instanceof SafetyGuardView) {
            super.addView(view);
        }
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        ViewDragHelper helper = this.dragHelper;
        if (helper != null && helper.continueSettling(true)) {
            invalidate();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        int actionMasked = motionEvent.getActionMasked();
        // On ACTION_UP (1) or ACTION_CANCEL (3) the helper's gesture is reset and the event is
        // left to the children.
        if (actionMasked == 3 || actionMasked == 1) {
            this.dragHelper.cancel();
            return false;
        }
        return this.dragHelper.shouldInterceptTouchEvent(motionEvent);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        try {
            // Exceptions from the helper are logged rather than thrown; either way false is
            // returned.
            this.dragHelper.processTouchEvent(motionEvent);
            return false;
        } catch (Exception e) {
            LogUtil2.error("FloatDragLayout -> ", "FloatDragLayout -> onTouchEvent -> DragHelper failed to processTouchEvent. " + e);
            return false;
        }
    }

    public FloatDragLayout(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public FloatDragLayout(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        initDragHelper(context, attributeSet);
    }

    private void initDragHelper(Context context, AttributeSet attributeSet) {
        this.dragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
            // minTop is never assigned here, so its floor stays 0; maxTop is set on capture.
            int maxTop = -1;
            int minTop;

            @Override
            public boolean tryCaptureView(View view, int i) {
                if (!FloatDragLayout.this.dragChild.isDraggable()) {
                    return false;
                }
                return view == FloatDragLayout.this.dragChild;
            }

            @Override
            public int clampViewPositionVertical(View view, int i, int i2) {
                if (view != FloatDragLayout.this.dragChild) {
                    return i;
                }
                int paddingTop = FloatDragLayout.this.getPaddingTop();
                // Keeps top between the padding and the height minus child and padding; height
                // 1000, child 200 and padding 20 allow 20 to 780.
                return Math.min(Math.max(i, paddingTop), (FloatDragLayout.this.getHeight() - view.getHeight()) - paddingTop);
            }

            @Override
            public int clampViewPositionHorizontal(View view, int i, int i2) {
                if (view != FloatDragLayout.this.dragChild) {
                    return i;
                }
                int minLeft = FloatDragLayout.this.getPaddingLeft();
                // Off side 1 the child may slide one child width past the left padding; e.g. width
                // 1080, padding 0, child 300 and shield 100 give -300 to 1280, while side 1 gives
                // 0 to 980.
                if (FloatDragLayout.this.dragChild.getStickyBorderSide() != 1) {
                    minLeft = FloatDragLayout.this.getPaddingLeft() - FloatDragLayout.this.dragChild.getWidth();
                }
                return Math.min(Math.max(i, minLeft), (FloatDragLayout.this.getWidth() - getShieldWidth()) - minLeft);
            }

            private int getShieldWidth() {
                return FloatDragLayout.this.dragChild.getShield().getWidth();
            }

            @Override
            public int getViewHorizontalDragRange(View view) {
                return FloatDragLayout.this.getWidth();
            }

            @Override
            public int getViewVerticalDragRange(View view) {
                return FloatDragLayout.this.getHeight();
            }

            @Override
            public void onViewCaptured(View view, int i) {
                if (view != FloatDragLayout.this.dragChild) {
                    return;
                }
                this.maxTop = FloatDragLayout.this.getHeight() - view.getHeight();
            }

            @Override
            public void onViewDragStateChanged(int i) {
                // State 0 is idle and 1 is dragging; settling (2) changes nothing here.
                if (i == 0) {
                    FloatDragLayout.this.dragChild.setStickyBorderSide(FloatDragLayout.this.dockSide);
                    FloatDragLayout.this.dragChild.setDraggingStatus(false);
                } else if (i == 1) {
                    FloatDragLayout.this.dragChild.setDraggingStatus(true);
                }
            }

            @Override
            public void onViewReleased(View view, float f, float f2) {
                if (view != FloatDragLayout.this.dragChild) {
                    return;
                }
                // A horizontal fling faster than 3400 px/s picks the side by its direction;
                // otherwise the side is chosen by whether the child's left edge is left of the
                // centered position.
                if (Math.abs(f) > 3400.0f) {
                    if (f < -3400.0f) {
                        FloatDragLayout.this.dockSide = 1;
                    } else {
                        FloatDragLayout.this.dockSide = 2;
                    }
                } else if (view.getLeft() < (FloatDragLayout.this.getWidth() - view.getWidth()) >> 1) {
                    FloatDragLayout.this.dockSide = 1;
                } else {
                    FloatDragLayout.this.dockSide = 2;
                }
                int top = view.getTop();
                if (Math.abs(f2) > 3400.0f) {
                    // A fast vertical fling moves top by (1 - 3400/|f2|) of half maxTop in the
                    // fling direction; f2 of 6800 with maxTop 800 adds 200.
                    top = (int) (((double) top) + (((double) (1.0f - (3400.0f / Math.abs(f2)))) * ((double) (this.maxTop >> 1)) * ((double) (f2 > 0.0f ? 1 : -1))));
                }
                int i = this.minTop;
                // Clamps to minTop..maxTop: i starts at minTop, is reassigned to maxTop inside the
                // test when top is too high, and takes top only when in range.
                if (!(top < i || top > (i = this.maxTop))) {
                    i = top;
                }
                LayoutParams layoutParams = (LayoutParams) FloatDragLayout.this.dragChild.getLayoutParams();
                layoutParams.topMargin = i;
                if (FloatDragLayout.this.dockSide == 1) {
                    layoutParams.gravity = 3;
                } else {
                    layoutParams.gravity = 5;
                }
                FloatDragLayout.this.invalidate();
            }
        });
    }

    public void addDragChild(SafetyGuardView safetyGuardView, LayoutParams layoutParams) {
        // Throws IllegalStateException if a drag child exists, so the layout holds at most one.
        ensureNoDragChild();
        this.dragChild = safetyGuardView;
        this.dragChild.setLayoutParams(layoutParams);
        addView(safetyGuardView);
    }

    private void ensureNoDragChild() throws IllegalStateException {
        if (this.dragChild != null) {
            throw new IllegalStateException("The drag child has been added already.");
        }
    }
}
