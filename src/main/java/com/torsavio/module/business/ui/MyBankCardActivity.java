/*
 * Screen that shows one bound bank card and lets the user unbind it. handleIntent copies the card
 * number, bank code and bank name out of the intent extras, and initData passes those fields to
 * the BankCardView, so the extras must be read first. The toolbar menu opens a confirmation dialog
 * whose confirm button calls UnbindCardPresenter.unbindCard. showUnbindResult shows a toast, posts
 * an EmptyEvent on the default EventBus and closes the screen.
 */
package com.torsavio.module.business.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.torsavio.module.basecommon.base.dialog.MarsAlertDialog;
import com.torsavio.module.business.R;
import com.torsavio.module.business.presenters.UnbindCardPresenter;
import com.torsavio.module.business.ui.base.BaseKoinActivity;
import com.torsavio.module.rpc.event.EmptyEvent;
import com.torsavio.module.uicomponent.custom.BankCardView;
import com.bralevex.library.login.ui.UmengTracker;
import com.bralevex.library.login.toast.ToastUtils;

import org.greenrobot.eventbus.EventBus;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * 我的银行卡
 */
public class MyBankCardActivity extends BaseKoinActivity {

    /**
     * Card fields filled only by handleIntent; each stays null if its extra is missing.
     */
    private String bankCardNo;
    private String bankCode;
    private String bankCardName;

    @Override
    public void handleIntent(Intent intent) {
        // getStringExtra returns null for a missing key, and that null reaches setCardInfo
        // unchanged.
        bankCardNo = intent.getStringExtra("bankcard_no");
        bankCode = intent.getStringExtra("bankcode");
        bankCardName = intent.getStringExtra("bankname");
    }

    @Override
    public void initViews() {
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Relies on my_bankcard_activity containing a view with id card_view.
        BankCardView viewById = findViewById(R.id.card_view);
        // Argument order is name, code, number, which differs from the order the fields are read
        // in handleIntent.
        viewById.setCardInfo(bankCardName, bankCode, bankCardNo);
    }

    @Override
    public void initListeners() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.my_bankcard_activity;
    }

    @Override
    public Function0<Unit> getMenuListener() {
        // Each invocation builds a new dialog. The tracking event is sent as the dialog opens, not
        // on confirm, so attempts the user cancels are counted too.
        return new Function0<Unit>() {
            @Override
            public Unit invoke() {
                // Ask for confirmation before unbinding the card
                MarsAlertDialog.Builder builder = new MarsAlertDialog.Builder(MyBankCardActivity.this);
                // Message reads "Unbind bank card?", and the confirm button reads "Unbind".
                builder.setMessage("是否解绑银行卡");
                builder.setConfirmText("解绑");
                builder.setOnConfirmListener(new MarsAlertDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm(String text, MarsAlertDialog dialog) {
                        // The api is read only once the user confirms, just before
                        // the unbind request starts.
                        UnbindCardPresenter.unbindCard(MyBankCardActivity.this, getApi());
                    }
                });

                // No listener is attached to the cancel button, so cancelling starts no request.
                builder.setCancelText("取消");
                builder.build().show();
                UmengTracker.INSTANCE.trackEvent(R.string.umeng_click_card_off);
                return null;
            }
        };
    }

    @Override
    public Integer getNavigationIcon() {
        return R.drawable.ic_black_back;
    }

    @Override
    public Function0<Unit> getNavigationListener() {
        // The back arrow only closes the screen and posts no event.
        return () -> {
            finish();
            return null;
        };
    }

    @Override
    public String getTitleText() {
        return "";
    }

    @Override
    public String getMenuText() {
        // This menu text is the entry point for the unbind dialog built in getMenuListener.
        return "解绑";
    }

    @Override
    public boolean isDarkToolbar() {
        return false;
    }

    /**
     * A null or empty message falls back to the default success text, for example null gives
     * "解绑成功", while a non-empty server message is shown as is. The event is posted before finish
     * so any EmptyEvent subscriber hears of the change.
     */
    public void showUnbindResult(String message) {
        ToastUtils.showMessage(this, TextUtils.isEmpty(message) ? "解绑成功" : message);
        EventBus.getDefault().post(new EmptyEvent());
        finish();
    }
}
