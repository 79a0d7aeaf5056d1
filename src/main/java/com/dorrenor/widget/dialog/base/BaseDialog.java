/*
 * Abstract dialog that takes its content from a subclass layout: onCreate inflates getLayoutId()
 * with no parent, installs it filling the window, and then calls onContentReady so subclasses can
 * find and bind views. The one-argument constructor applies the common_dialog style.
 */
package com.dorrenor.widget.dialog.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.dorrenor.widget.R;

/**
 * 基础dialog类
 */
public abstract class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        this(context, R.style.common_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutInflater.from(getContext()).inflate(getLayoutId(), null), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        onContentReady();
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public abstract void onContentReady();

    protected abstract int getLayoutId();
}
