package com.torsavio.module.rpc.response.order;

/**
 * Reply of orders/query/driverCancelRules: cancellations left, per day (category 0) or week.
 */
public class CancelRuleResponse {
    private String count;
    private Integer category;

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public Integer getCategory() {
        return category;
    }

    public void setCategory(Integer category) {
        this.category = category;
    }
}
