package com.torsavio.module.rpc.response.wallet;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reply of accounts/real: the driver's wallet. Amounts are in cents (text); freeze is the number
 * of days income stays frozen. Parcelable, as it is handed to the withdraw screen.
 */
public class AccountData implements Parcelable {
    private String amount;
    private String frozenAmount;
    private String canDraw;
    private String alipayLoginId;
    private boolean isBindAccount;
    private String freeze;

    public AccountData() {
    }

    protected AccountData(Parcel in) {
        amount = in.readString();
        frozenAmount = in.readString();
        canDraw = in.readString();
        alipayLoginId = in.readString();
        isBindAccount = in.readByte() != 0;
        freeze = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(amount);
        dest.writeString(frozenAmount);
        dest.writeString(canDraw);
        dest.writeString(alipayLoginId);
        dest.writeByte((byte) (isBindAccount ? 1 : 0));
        dest.writeString(freeze);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AccountData> CREATOR = new Creator<AccountData>() {
        @Override
        public AccountData createFromParcel(Parcel in) {
            return new AccountData(in);
        }

        @Override
        public AccountData[] newArray(int size) {
            return new AccountData[size];
        }
    };

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getFrozenAmount() {
        return frozenAmount;
    }

    public void setFrozenAmount(String frozenAmount) {
        this.frozenAmount = frozenAmount;
    }

    public String getCanDraw() {
        return canDraw;
    }

    public void setCanDraw(String canDraw) {
        this.canDraw = canDraw;
    }

    public String getAlipayLoginId() {
        return alipayLoginId;
    }

    public void setAlipayLoginId(String alipayLoginId) {
        this.alipayLoginId = alipayLoginId;
    }

    public boolean isBindAccount() {
        return isBindAccount;
    }

    public void setBindAccount(boolean bindAccount) {
        isBindAccount = bindAccount;
    }

    public String getFreeze() {
        return freeze;
    }

    public void setFreeze(String freeze) {
        this.freeze = freeze;
    }
}
