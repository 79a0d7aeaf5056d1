/*
 * Stretches a RelativeLayout to at least the screen height minus the top of the window's visible
 * frame, by rewriting its layout params after each measure pass; the host context must be an
 * Activity for the window lookup.
 */
package com.torsavio.module.uicomponent.custom.layout;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.torsavio.module.basecommon.base.BaseApplication;

public class ScreenHeightRelativeLayout extends RelativeLayout {
    public ScreenHeightRelativeLayout(Context context) {
        super(context);
    }

    public ScreenHeightRelativeLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public ScreenHeightRelativeLayout(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    @Override
    protected void onMeasure(int i, int i2) {
        super.onMeasure(i, i2);
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // Metrics come from the application's resources, not from the view's own context.
        DisplayMetrics displayMetrics = BaseApplication.instance.getResources().getDisplayMetrics();
        if (displayMetrics == null) {
            return;
        }
        Rect rect = new Rect();
        ((Activity) getContext()).getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        // Takes the larger of screen and measured height, then subtracts the visible frame's top;
        // e.g. heightPixels 2340, measured 2000 and rect.top 80 give 2260.
        int height = Math.max(displayMetrics.heightPixels, getMeasuredHeight()) - rect.top;
        // Set only on a change: setLayoutParams requests another layout pass.
        if (layoutParams.height != height) {
            layoutParams.height = height;
            setLayoutParams(layoutParams);
        }
    }
}
