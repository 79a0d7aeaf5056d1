package com.bralevex.library.login.l4;

import com.bralevex.library.appupdate.http.response.base.BaseCheckResponse;
import com.bralevex.library.baselibrary.base.SkioActivity;

/**
 * UI side of the update flow. It shows the found update, prompts and download progress, and
 * reports user choices to the UpdateListener given to setCallback.
 */
public interface UpdateDialog {
    /**
     * 展示更新
     */
    void showUpdate(BaseCheckResponse baseCheckResponse, SkioActivity skioActivity);

    /**
     * 是否正在展示
     *
     * @return true 正在展示
     */
    boolean isShowing();


    /**
     * 设置进度
     *
     * @param i 进度
     */
    void setProgress(int i);

    /**
     * 展示弹窗
     */
    void showPrompt(SkioActivity skioActivity);

    /**
     * 展示检测弹窗
     */
    void showDownloadPrompt(SkioActivity skioActivity);

    /**
     * 设置弹窗回调事件
     *
     * @param updateCallback 回调 事件
     */
    void setCallback(UpdateListener updateCallback);

    /**
     * 消失
     */
    void dismiss();
}
