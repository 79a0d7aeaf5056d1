/*
 * Base for a frame layout that shows one hint text inside a subclass-supplied layout. The layout
 * is inflated on AsyncTask's thread pool and then added on the main thread, so textView stays null
 * until that posted step runs. Subclasses supply the layout and text ids, padding through
 * applyTextLayout, and the expand and collapse animations.
 */
package com.torsavio.safetyguard.ui.view;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 动态文字提示框基类
 */
public abstract class BaseExpandTextView extends FrameLayout {

    protected TextView textView;

    private boolean inflated;

    /**
     * Fixed placeholder set on the text view once it exists; getText returns this field, not the
     * view's current text.
     */
    private String placeholderText = "            ";

    public String getText() {
        return placeholderText;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    public BaseExpandTextView(Context context) {
        this(context, null);
    }

    public BaseExpandTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseExpandTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateContent();
    }

    private void inflateContent() {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // Inflated with no parent so it can be built off the UI thread; only the
                // main-thread post below adds it to this view.
                final View inflatedView = LayoutInflater.from(getContext()).inflate(getLayoutResourceId(), null);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        addView(inflatedView);
                        textView = inflatedView.findViewById(getTextViewResourceId());
                        applyTextLayout();
                        inflated = true;
                        if (textView != null) {
                            textView.setText(placeholderText);
                        }
                    }
                });

            }
        });
    }

    public abstract Animation getCollapseAnimation();

    public abstract Animation getExpandAnimation();

    public abstract int getLayoutResourceId();

    public abstract int getTextViewResourceId();

    public abstract void applyTextLayout();

}
