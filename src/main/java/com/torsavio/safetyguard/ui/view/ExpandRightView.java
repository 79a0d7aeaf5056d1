/*
 * Right-side hint box that supplies the right layout and text id and pads the text. Its expand and
 * collapse animations scale the box horizontally around a point near its left edge.
 */
package com.torsavio.safetyguard.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import com.torsavio.safetyguard.R;
import com.bralevex.library.login.util.DensityUtil;

/**
 * 安全导航右侧文字提示框
 */
public class ExpandRightView extends BaseExpandTextView {

    public ExpandRightView(Context context) {
        this(context, null);
    }

    public ExpandRightView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpandRightView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public Animation getCollapseAnimation() {
        // Scales the width from 1 to 0 with the height unchanged, pivoting at 17% of the width and
        // at mid-height; for a 200 px wide box the pivot is at x = 34 px.
        Animation animation = new ScaleAnimation(1.0f, 0.0f, 1.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.17f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(getResources().getInteger(R.integer.sg_animation_collapse_text_time));
        return animation;
    }

    @Override
    public Animation getExpandAnimation() {
        // Mirror of the collapse: the width grows from 0 to 1 around the same pivot, with a
        // duration from its own integer resource.
        Animation animation = new ScaleAnimation(0.0f, 1.0f, 1.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.17f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(getResources().getInteger(R.integer.sg_animation_expand_text_time));
        return animation;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.sg_oc_shield_title_rt_layout;
    }

    @Override
    public int getTextViewResourceId() {
        return R.id.sg_oc_safety_guard_rt_text;
    }

    @Override
    public void applyTextLayout() {
        // textView is null until the background inflation finishes, so an earlier call does
        // nothing; otherwise it sets 39 dp start and 22 dp end padding.
        if (textView != null) {
            textView.setPadding(DensityUtil.dp2px(getContext(), 39f), 0, DensityUtil.dp2px(getContext(), 22f), 0);
        }
    }

}
