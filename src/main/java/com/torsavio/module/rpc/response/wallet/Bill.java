package com.torsavio.module.rpc.response.wallet;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * One wallet transaction (accounts/trans/{transNo}/detail, and the rows under a day of the bill
 * list, item type 1). funds is in cents (text, negative for an expense); createdAt is epoch ms.
 */
public class Bill implements MultiItemEntity {
    private String funds;
    private String typeName;
    private String sourceNo;
    private String transactionsNo;
    private String remark;
    private Long createdAt;
    private String frozenStatusShow;

    public int getItemType() {
        return 1;
    }

    public String getFunds() {
        return funds;
    }

    public void setFunds(String funds) {
        this.funds = funds;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getSourceNo() {
        return sourceNo;
    }

    public void setSourceNo(String sourceNo) {
        this.sourceNo = sourceNo;
    }

    public String getTransactionsNo() {
        return transactionsNo;
    }

    public void setTransactionsNo(String transactionsNo) {
        this.transactionsNo = transactionsNo;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public Long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Long createdAt) {
        this.createdAt = createdAt;
    }

    public String getFrozenStatusShow() {
        return frozenStatusShow;
    }

    public void setFrozenStatusShow(String frozenStatusShow) {
        this.frozenStatusShow = frozenStatusShow;
    }
}
