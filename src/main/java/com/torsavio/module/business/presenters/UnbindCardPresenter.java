/*
 * Sends the bank-card unbind request through HttpExecutor and passes the server's result string to
 * MyBankCardActivity. Both failure paths, a network error and an API error, show a toast. That
 * toast uses the error's message, or a fixed fallback when the message is empty.
 */
package com.torsavio.module.business.presenters;

import android.text.TextUtils;

import com.torsavio.module.business.ui.MyBankCardActivity;
import com.torsavio.module.rpc.LxApi;
import com.bralevex.library.baselibrary.http.HttpExecutor;
import com.bralevex.library.http.entity.ApiError;
import com.bralevex.library.http.entity.VenusApiException;
import com.bralevex.library.login.toast.ToastUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class UnbindCardPresenter {
    /**
     * A null or empty message is replaced with the fixed fallback text, so the toast never shows
     * blank.
     */
    private static void showError(MyBankCardActivity context, String error) {
        if (TextUtils.isEmpty(error)) {
            error = "连接失败，请检查网络连接";
        }
        ToastUtils.showToast(context, error);
    }

    public static void unbindCard(MyBankCardActivity context, LxApi api) {
        HttpExecutor.exec(
                api.unbind(),
                context,
                true,
                new Function1<String, Unit>() {
                    @Override
                    public Unit invoke(String result) {
                        // The result string is handed over unchanged, and the activity decides how
                        // to show it.
                        context.showUnbindResult(result);
                        return null;
                    }
                },
                new Function1<ApiError, Unit>() {
                    @Override
                    public Unit invoke(ApiError apiError) {
                        // The HTTP error's message is shown as it is, or the fallback if it is
                        // empty.
                        showError(context, apiError.getMessage());
                        return null;
                    }
                },
                new Function1<VenusApiException, Unit>() {
                    @Override
                    public Unit invoke(VenusApiException e) {
                        // The API exception's own message is shown, going through the same empty
                        // check.
                        showError(context, e.getMsg());
                        return null;
                    }
                }
        );
    }
}
