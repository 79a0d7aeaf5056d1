/*
 * Mutable holder for one bill-list query: the paging values, a status filter, a time window and a
 * bill type. The constructor sets every field at once, and each setter replaces one of them.
 */
package com.torsavio.module.rpc.request;

/**
 * Body of accounts/getTransactionsList: one page of bills of the given type (and statuses) between two instants (epoch ms).
 */
public class BillListRequest {
    /**
     * pageNum and pageSize are plain ints with no range check, so a 0 or negative value is stored
     * unchanged.
     */
    private int pageNum;
    private int pageSize;
    /**
     * The array is stored and returned as the same reference, so changing its elements after
     * construction changes what this request holds. Nothing checks it for null.
     */
    private Integer[] status;
    private long startTime;
    private long endTime;
    private int type;

    public BillListRequest(int pageNum, int pageSize, Integer[] status, long startTime, long endTime, int type) {
        this.pageNum = pageNum;
        this.pageSize = pageSize;
        this.status = status;
        this.startTime = startTime;
        this.endTime = endTime;
        this.type = type;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public Integer[] getStatus() {
        return status;
    }

    public void setStatus(Integer[] status) {
        this.status = status;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
