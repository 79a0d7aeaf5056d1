/*
 * Inflates bank_card_view into this layout and shows a bank card's background, logo, bank name,
 * masked number and type label. Both constructors call initViews before anything else, so
 * setCardInfo always finds the child views bound. The images and the name come from BankCardUtils,
 * looked up from the bank id and the card string.
 */
package com.torsavio.module.uicomponent.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torsavio.module.uicomponent.R;
import com.bralevex.library.login.bank.BankCardUtils;

/**
 * 银行卡
 */

public class BankCardView extends RelativeLayout {

    private RelativeLayout cardBackground;
    private ImageView bankLogo;
    private TextView bankName;
    private TextView cardType;
    private TextView cardNumber;

    public BankCardView(Context context) {
        super(context);
        initViews(context);
    }

    public BankCardView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.bank_card_view, this);
        cardBackground = findViewById(R.id.card_bg);
        bankLogo = findViewById(R.id.iv_bank_logo);
        bankName = findViewById(R.id.tv_bank_name);
        cardType = findViewById(R.id.tv_card_type);
        cardNumber = findViewById(R.id.tv_card_num);
    }

    /**
     * The argument order for BankCardUtils differs between the calls, with the id first for the
     * background and the card first for the logo and name, so each call must be kept exactly as
     * written.
     */
    public void setCardInfo(String key_bank_id, String bankCard, String bankNoFour) {
        cardBackground.setBackgroundResource(
                BankCardUtils.getCardBackground(key_bank_id, bankCard));
        bankLogo.setImageResource(BankCardUtils.getBankLogo(bankCard, key_bank_id));
        bankName.setText(BankCardUtils.getBankName(bankCard, key_bank_id));
        // Only the last four digits are shown, for example "1234" becomes "**** **** 1234", and a
        // null argument shows up as the text "null".
        cardNumber.setText("**** **** " + bankNoFour);
        // The type label is fixed and does not depend on any argument.
        cardType.setText("储蓄卡");
    }

}
