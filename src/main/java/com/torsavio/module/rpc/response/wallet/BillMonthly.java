package com.torsavio.module.rpc.response.wallet;

import java.math.BigDecimal;
import java.util.List;

/**
 * Reply of accounts/getTransactionsList: one page of a month of bills, by day, and the month totals.
 */
public class BillMonthly {
    private List<BillDaily> list;
    private Integer pageNum;
    private Integer totalPageCnt;
    private BigDecimal incomeMoneyTotal;
    private BigDecimal remainMoneyTotal;

    public List<BillDaily> getList() {
        return list;
    }

    public void setList(List<BillDaily> list) {
        this.list = list;
    }

    public Integer getPageNum() {
        return pageNum;
    }

    public void setPageNum(Integer pageNum) {
        this.pageNum = pageNum;
    }

    public Integer getTotalPageCnt() {
        return totalPageCnt;
    }

    public void setTotalPageCnt(Integer totalPageCnt) {
        this.totalPageCnt = totalPageCnt;
    }

    public BigDecimal getIncomeMoneyTotal() {
        return incomeMoneyTotal;
    }

    public void setIncomeMoneyTotal(BigDecimal incomeMoneyTotal) {
        this.incomeMoneyTotal = incomeMoneyTotal;
    }

    public BigDecimal getRemainMoneyTotal() {
        return remainMoneyTotal;
    }

    public void setRemainMoneyTotal(BigDecimal remainMoneyTotal) {
        this.remainMoneyTotal = remainMoneyTotal;
    }
}
