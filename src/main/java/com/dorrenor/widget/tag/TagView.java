/*
 * A rounded, outlined label: a LinearLayout whose background is a GradientDrawable and which
 * centres a single TextView it creates itself. Field defaults are overridden by XML attributes in
 * initAttributes, and every constructor ends there to build the background, padding and text. The
 * setters afterwards change the live TextView or drawable and return this, so calls can be
 * chained.
 */
package com.dorrenor.widget.tag;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrenor.widget.R;
import com.bralevex.library.login.l5.NumberUtils;

/**
 * <p>标签控件</p>
 */

public class TagView extends LinearLayout {
    float strokeWidth = 2f;
    int strokeColor = Color.GRAY;
    float cornerRadius = 50f;
    int fillColor = Color.WHITE;
    /**
     * Field initializers run after the LinearLayout constructor, so getContext() already works
     * here; both paddings are kept in pixels.
     */
    float paddingLeft = NumberUtils.dpToPx(getContext(),15f);
    float paddingTop = NumberUtils.dpToPx(getContext(),5f);
    String text = "";
    float textSize = 12f;
    int textColor = Color.BLACK;

    GradientDrawable tagBackground;
    TextView textView;


    public TagView(Context context) {
        super(context);
        initAttributes(context,null);
    }

    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context,attrs);

    }


    public TagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context,attrs);

    }

    private void initAttributes(Context context, AttributeSet attrs) {
        if(attrs != null){
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TagView);
            float density = context.getResources().getDisplayMetrics().density;
            // getDimension returns pixels, so dividing by density stores dp; the default is scaled
            // up first so that it comes back unchanged. At density 3, an XML value of 4dp reads
            // 12px and is stored as 4, and dpToPx later turns it back into 12px.
            strokeWidth = typedArray.getDimension(R.styleable.TagView_tag_stroke_width,strokeWidth * density) / density;
            strokeColor = typedArray.getColor(R.styleable.TagView_tag_stroke_color,strokeColor);
            cornerRadius = typedArray.getDimension(R.styleable.TagView_tag_radius,cornerRadius * density) / density;
            fillColor = typedArray.getColor(R.styleable.TagView_tag_color,fillColor);
            // Unlike stroke and radius, the paddings stay in pixels and go straight to
            // setTagPadding.
            paddingLeft = typedArray.getDimension(R.styleable.TagView_tag_padding_left,paddingLeft);
            paddingTop = typedArray.getDimension(R.styleable.TagView_tag_padding_top,paddingTop);
            // getString returns null when the attribute is absent, which replaces the "" default.
            text = typedArray.getString(R.styleable.TagView_tag_text);
            // This size is in pixels to match COMPLEX_UNIT_PX below, so the 12f default means 12
            // raw pixels, not 12sp.
            textSize = typedArray.getDimension(R.styleable.TagView_tag_text_size,textSize);
            textColor = typedArray.getColor(R.styleable.TagView_tag_text_color,textColor);
            typedArray.recycle();
        }

        tagBackground = new GradientDrawable();
        tagBackground.setStroke(NumberUtils.dpToPx(context,strokeWidth), strokeColor);
        tagBackground.setCornerRadius(NumberUtils.dpToPx(getContext(),cornerRadius));
        tagBackground.setColor(fillColor);
        tagBackground.setShape(GradientDrawable.RECTANGLE);
        setBackgroundDrawable(tagBackground);
        setTagPadding(paddingLeft,paddingTop);

        textView = new TextView(getContext());
        // Dropping font padding keeps the vertical space down to the glyphs, so the top and bottom
        // padding alone set the tag's height.
        textView.setIncludeFontPadding(false);
        textView.setText(text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
        textView.setTextColor(textColor);
        addView(textView);

        setGravity(Gravity.CENTER);
    }

    /**
     * 设置当前标签背景描边颜色
     * @param color 颜色
     */
    public TagView setStrokeColor(int color){
        // The stroke width comes from the stored dp value; the strokeColor field itself is left as
        // it was.
        tagBackground.setStroke(NumberUtils.dpToPx(getContext(),strokeWidth), color);
        setBackgroundDrawable(tagBackground);
        return this;
    }

    /**
     * 设置标签Padding
     * @param horizontal 水平方向
     * @param vertical 垂直方向
     * @return 当前标签
     */
    public TagView setTagPadding(float horizontal,float vertical){
        // The float arguments are truncated, e.g. 15.7 becomes 15, and each value is used for both
        // opposite sides.
        setPadding((int)horizontal,(int)vertical,(int)horizontal,(int)vertical);
        return this;
    }

    /**
     * 设置标签文本
     * @param text 文本
     * @return 当前标签
     */
    public TagView setText(CharSequence text){
        textView.setText(text);
        return this;
    }

    /**
     * 设置标签文本颜色
     * @param color 颜色
     * @return 当前标签
     */
    public TagView setTextColor(int color){
        textView.setTextColor(color);
        return this;
    }

    /**
     * 返回标签值
     * @return 标签值
     */
    public String getText(){
        // This reads the TextView, so it reflects the latest setText call rather than the text
        // field set at construction.
        return textView.getText().toString();
    }

    /**
     * 返回标签文本视图
     * @return 标签视图
     */
    public TextView getTextView(){
        return this.textView;
    }

}
