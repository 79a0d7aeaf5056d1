package com.torsavio.module.rpc.response.wallet;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * One day of the bill list (item type 0): its date (epoch ms), its total (cents, text) and its
 * transactions, which expand below it.
 */
public class BillDaily extends AbstractExpandableItem<Bill> implements MultiItemEntity {
    private Long time;
    private String totalFunds;
    private List<Bill> transactionsList;

    public int getItemType() {
        return 0;
    }

    public int getLevel() {
        return 0;
    }

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public String getTotalFunds() {
        return totalFunds;
    }

    public void setTotalFunds(String totalFunds) {
        this.totalFunds = totalFunds;
    }

    public List<Bill> getTransactionsList() {
        return transactionsList;
    }

    public void setTransactionsList(List<Bill> transactionsList) {
        this.transactionsList = transactionsList;
    }
}
