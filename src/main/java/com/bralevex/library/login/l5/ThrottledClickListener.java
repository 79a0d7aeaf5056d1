/*
 * Base click listener that passes a click to onThrottledClick only if more than 500 ms have passed
 * since the last click it passed on; clicks it drops do not restart the interval.
 */
package com.bralevex.library.login.l5;

import android.view.View;

public abstract class ThrottledClickListener implements View.OnClickListener {

    private long lastClickTime = 0;

    @Override
    public void onClick(View v) {

        //再次点击与上次点击的间隔时间大于500毫秒时才可以点击
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime > 500) {
            lastClickTime = currentTime;
            onThrottledClick(v);
        }
    }

    // 子类实现的用以处理从OnClickListener中回调过来的单击事件
    protected abstract void onThrottledClick(View v);
}
