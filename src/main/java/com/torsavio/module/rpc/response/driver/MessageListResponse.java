/*
 * Holds one page of SystemMessage entries with the page number and the total page count. There is
 * no constructor, so all three fields stay null until set and callers must not assume an empty
 * list.
 */
package com.torsavio.module.rpc.response.driver;

import java.util.List;

/**
 * Reply of message/list: one page of system messages.
 */
public class MessageListResponse {
    private List<SystemMessage> list;
    private Integer pageNum;
    private Integer pages;

    public List<SystemMessage> getList() {
        return list;
    }

    public void setList(List<SystemMessage> list) {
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
