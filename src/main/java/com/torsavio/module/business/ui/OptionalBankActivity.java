/*
 * Screen showing only a toolbar titled "支持银行" (supported banks) and a back arrow that finishes it.
 * Each setup hook is empty, so the screen reads no intent data and sets no listeners.
 */
package com.torsavio.module.business.ui;

import android.content.Intent;
import android.os.Bundle;

import com.torsavio.module.business.R;
import com.torsavio.module.business.ui.base.BaseKoinActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * 支持银行卡
 */
public class OptionalBankActivity extends BaseKoinActivity {


    @Override
    public void handleIntent(Intent intent) {
    }

    @Override
    public void initViews() {
    }

    @Override
    public void initData(Bundle savedInstanceState) {
    }

    @Override
    public void initListeners() {
    }

    @Override
    public int getLayoutId() {
        // Shares my_bankcard_activity with MyBankCardActivity, but no card data is ever passed to
        // its card view here.
        return R.layout.my_bankcard_activity;
    }

    @Override
    public Integer getNavigationIcon() {
        return R.drawable.ic_black_back;
    }

    @Override
    public Function0<Unit> getNavigationListener() {
        return () -> {
            finish();
            return null;
        };
    }

    @Override
    public String getTitleText() {
        return "支持银行";
    }

    @Override
    public boolean isDarkToolbar() {
        return false;
    }
}
