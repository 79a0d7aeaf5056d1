package com.torsavio.module.rpc.response.order;

import java.util.List;

/**
 * Reply of v1/orders: one page of trips.
 */
public class OrdersResponse {
    private List<Order> list;
    private Integer pageNum;
    private Integer pages;

    public List<Order> getList() {
        return list;
    }

    public void setList(List<Order> list) {
        this.list = list;
    }

    public Integer getPageNum() {
        return pageNum;
    }

    public void setPageNum(Integer pageNum) {
        this.pageNum = pageNum;
    }

    public Integer getPages() {
        return pages;
    }

    public void setPages(Integer pages) {
        this.pages = pages;
    }
}
