package com.torsavio.module.rpc.request;

/**
 * Body of accounts/extract: the amount in cents, as a whole-number string.
 */
public class WithdrawRequest {
    private String money;

    public WithdrawRequest(String money) {
        this.money = money;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }
}
