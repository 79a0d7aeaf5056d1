/*
 * Loads one bill by its transaction number and binds it into WalletDetailActivity. Failures of
 * either kind, an HTTP error or an API exception, go to a toast. The toast falls back to fixed
 * text when the error carries no message.
 */
package com.torsavio.module.business.presenters;

import android.content.Context;
import android.text.TextUtils;

import com.torsavio.module.business.ui.WalletDetailActivity;
import com.torsavio.module.rpc.LxApi;
import com.torsavio.module.rpc.response.wallet.Bill;
import com.bralevex.library.baselibrary.http.HttpExecutor;
import com.bralevex.library.http.entity.ApiError;
import com.bralevex.library.http.entity.VenusApiException;
import com.bralevex.library.login.toast.ToastUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class WalletDetailPresenter {

    /**
     * Supplies the request object that the HTTP executor runs.
     */
    private LxApi api;

    public WalletDetailPresenter(LxApi api) {
        this.api = api;
    }

    /**
     * transNo is passed to the request unchecked.
     */
    public void loadBillDetail(String transNo, WalletDetailActivity activity) {

        HttpExecutor.exec(api.transNoDetail(transNo),
                activity,
                true,
                new Function1<Bill, Unit>() { // success
                    @Override
                    public Unit invoke(Bill bill) {
                        // The activity receives the Bill exactly as it was parsed from the
                        // response.
                        activity.bindBill(bill);
                        return null;
                    }
                }, new Function1<ApiError, Unit>() {    // httpError
                    @Override
                    public Unit invoke(ApiError apiError) {
                        showError(activity, apiError.getMessage());
                        return null;
                    }
                }, new Function1<VenusApiException, Unit>() {  //apiError
                    @Override
                    public Unit invoke(VenusApiException e) {
                        showError(activity, e.getMsg());
                        return null;
                    }
                });
    }

    private void showError(Context context, String error) {
        // Covers both null and empty messages, so each failure shows some text.
        if (TextUtils.isEmpty(error)) {
            error = "连接失败，请检查网络连接";
        }
        ToastUtils.showToast(context, error);
    }
}
