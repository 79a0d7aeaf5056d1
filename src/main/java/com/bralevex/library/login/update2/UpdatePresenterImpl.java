/*
 * Asks the server whether an upgrade exists for the given type and routes the answer to an
 * UpdateDialog. It calls showUpdate when the response's upgrade flag is "1" and showPrompt
 * otherwise. setDialog must be called before the response arrives, because the success handler
 * uses the dialog without a null check. Toasts appear only when type is "0".
 */
package com.bralevex.library.login.update2;

import com.bralevex.library.appupdate.http.response.UpgradeResponse;
import com.bralevex.library.baselibrary.base.SkioActivity;
import com.bralevex.library.baselibrary.http.HttpExecutor;
import com.bralevex.library.http.entity.ApiError;
import com.bralevex.library.http.entity.VenusApiException;
import com.bralevex.library.login.activity2.AppUtils;
import com.bralevex.library.login.api.ApiService;
import com.bralevex.library.login.l4.UpdateCallback;
import com.bralevex.library.login.l4.UpdateDialog;
import com.bralevex.library.login.toast.ToastUtils;
import com.bralevex.library.login.user.UserManager;

import kotlin.jvm.functions.Function1;
import kotlin.Unit;

// 用于 检查 是否需要更新
public class UpdatePresenterImpl implements UpdateCallback {
    UpdateDialog callback;

    @Override
    public void startUpdate(ApiService apiService, final String type, final SkioActivity activity) {
        String versionNo = AppUtils.getVersionCode(activity) + "";
        UserManager.getInstance().getUser().getToken();
        // HttpExecutor.exec receives three handlers: one for a parsed UpgradeResponse, one for an
        // ApiError and one for a VenusApiException. The two error handlers behave the same.
        HttpExecutor.exec(apiService.checkUpgrade(type), activity, true,
                new Function1<UpgradeResponse, Unit>() {
                    @Override
                    public Unit invoke(UpgradeResponse upgradeResponse) {
                        if (needUpgrade(upgradeResponse)) {
                            callback.showUpdate(upgradeResponse, activity);
                        } else {
                            // Only type "0" shows the up-to-date toast; showPrompt is called for
                            // every type.
                            if ("0".equals(type)) {
                                ToastUtils.show(activity, "目前APP是最新版本");
                            }
                            callback.showPrompt(activity);
                        }
                        return null;
                    }
                },
                new Function1<ApiError, Unit>() {
                    @Override
                    public Unit invoke(ApiError apiError) {
                        if ("0".equals(type)) {
                            ToastUtils.show(activity, "请稍后再试");
                        }
                        return null;
                    }
                },
                new Function1<VenusApiException, Unit>() {
                    @Override
                    public Unit invoke(VenusApiException venusApiException) {
                        if ("0".equals(type)) {
                            ToastUtils.show(activity, "请稍后再试");
                        }
                        return null;
                    }
                });
    }

    /**
     * A null response, or any upgrade value other than "1" including null, yields false; for
     * example, "0" means no upgrade.
     */
    private boolean needUpgrade(UpgradeResponse res) {
        return res != null && "1".equals(res.getUpgrade());
    }

    @Override
    public void setDialog(UpdateDialog dialog) {
        this.callback = dialog;
    }

}
