/*
 * Drops clicks that arrive within 500 ms of the last accepted click and forwards the rest to
 * onDebouncedClick. Subclasses implement onDebouncedClick in place of onClick.
 */
package com.bralevex.library.login.click;

import android.view.View;

/**
 * 点击 防抖动 处理类
 */
public abstract class DebouncedClickListener implements View.OnClickListener {
    private long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime > 500) {
            lastClickTime = currentTime;
            onDebouncedClick(v);
        }
    }

    protected abstract void onDebouncedClick(View v);
}
