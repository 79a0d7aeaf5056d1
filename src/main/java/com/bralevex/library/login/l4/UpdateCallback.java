package com.bralevex.library.login.l4;

import com.bralevex.library.login.api.ApiService;
import com.bralevex.library.baselibrary.base.SkioActivity;

/**
 * Entry point for an update check. The dialog it drives is supplied through setDialog.
 */
public interface UpdateCallback {
    /**
     * 开始更新
     *
     * @param mApi        接口
     * @param api         请求头
     */
    void startUpdate(ApiService mApi, String api, SkioActivity skioActivity);

    /**
     * 设置
     */
    void setDialog(UpdateDialog updateDialog);
}
