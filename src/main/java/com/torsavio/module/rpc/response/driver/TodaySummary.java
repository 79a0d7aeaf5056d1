/*
 * Holds three figures for today: an Integer order count and two BigDecimal values for income and
 * online time, so fractional amounts keep their exact digits. Each field may be null until set.
 */
package com.torsavio.module.rpc.response.driver;

import java.math.BigDecimal;

/**
 * Reply of v1/today: orders, income and online time of today.
 */
public class TodaySummary {
    private Integer orderCount;
    private BigDecimal amount;
    private BigDecimal time;

    public Integer getOrderCount() {
        return orderCount;
    }

    public void setOrderCount(Integer orderCount) {
        this.orderCount = orderCount;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public BigDecimal getTime() {
        return time;
    }

    public void setTime(BigDecimal time) {
        this.time = time;
    }
}
