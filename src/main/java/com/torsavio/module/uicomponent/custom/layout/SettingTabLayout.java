package com.torsavio.module.uicomponent.custom.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsavio.module.uicomponent.R;

/**
 * A settings row: title on the left, sub title and an arrow on the right. The title and sub title
 * come from the XML attributes app:title / app:subtitle or from the setters. The tab icon (e.g. a
 * red "new" dot) sits before the title and can be set and reset.
 */
public class SettingTabLayout extends LinearLayout {
    private final ImageView tabIcon;
    private final TextView titleView;
    private final TextView subTitleView;

    public SettingTabLayout(Context context) {
        this(context, null);
    }

    public SettingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.WHITE);
        int padding = dp(16);
        setPadding(padding, 0, padding, 0);
        setMinimumHeight(dp(52));

        tabIcon = new ImageView(context);
        tabIcon.setVisibility(GONE);
        addView(tabIcon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        titleView = new TextView(context);
        titleView.setTextColor(Color.parseColor("#222222"));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        subTitleView = new TextView(context);
        subTitleView.setTextColor(Color.parseColor("#999999"));
        subTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        addView(subTitleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        TextView arrow = new TextView(context);
        arrow.setText("›");
        arrow.setTextColor(Color.parseColor("#BBBBBB"));
        arrow.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        arrow.setPadding(dp(8), 0, 0, 0);
        addView(arrow, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SettingTabLayout);
            titleView.setText(a.getString(R.styleable.SettingTabLayout_title));
            subTitleView.setText(a.getString(R.styleable.SettingTabLayout_subtitle));
            a.recycle();
        }
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public String getSubTitle() {
        return subTitleView.getText().toString();
    }

    public void setSubTitle(String subTitle) {
        subTitleView.setText(subTitle);
    }

    public void setSubTitleSize(float sp) {
        subTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    }

    public void setSubTitleClickListener(View.OnClickListener listener) {
        subTitleView.setOnClickListener(listener);
    }

    public void setTabIconDrawable(Drawable drawable) {
        tabIcon.setImageDrawable(drawable);
        tabIcon.setVisibility(VISIBLE);
    }

    public void resetTabIcon() {
        tabIcon.setImageDrawable(null);
        tabIcon.setVisibility(GONE);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
