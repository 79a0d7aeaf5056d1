package com.torsavio.module.rpc.response.wallet;

/**
 * Reply of accounts/extract: the number of the new withdrawal.
 */
public class WithdrawResponse {
    private String withdrawNo;

    public String getWithdrawNo() {
        return withdrawNo;
    }

    public void setWithdrawNo(String withdrawNo) {
        this.withdrawNo = withdrawNo;
    }
}
