/*
 * Holds the number of withdrawals left as an Integer and the lower and upper amount bounds as
 * exact BigDecimals, each nullable until set.
 */
package com.torsavio.module.rpc.response.driver;

import java.math.BigDecimal;

/**
 * Reply of accounts/queryRule: withdrawals left today and the amount limits.
 */
public class WithdrawRuleResponse {
    private Integer withdrawCount;
    /**
     * Compare an amount with these bounds using compareTo, not equals. BigDecimal equals also
     * compares scale, so 10.0 and 10.00 are unequal by equals while compareTo returns 0.
     */
    private BigDecimal minWithdrawMoney;
    private BigDecimal maxWithdrawMoney;

    public Integer getWithdrawCount() {
        return withdrawCount;
    }

    public void setWithdrawCount(Integer withdrawCount) {
        this.withdrawCount = withdrawCount;
    }

    public BigDecimal getMinWithdrawMoney() {
        return minWithdrawMoney;
    }

    public void setMinWithdrawMoney(BigDecimal minWithdrawMoney) {
        this.minWithdrawMoney = minWithdrawMoney;
    }

    public BigDecimal getMaxWithdrawMoney() {
        return maxWithdrawMoney;
    }

    public void setMaxWithdrawMoney(BigDecimal maxWithdrawMoney) {
        this.maxWithdrawMoney = maxWithdrawMoney;
    }
}
