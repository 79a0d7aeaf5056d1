/*
 * Wraps one reply as a pinned message plus a Page, and the Page carries the message list, the page
 * number and the page count. Every field is a reference that may be null, so a reply without a
 * pinned message leaves topping null.
 */
package com.torsavio.module.rpc.response.driver;

import java.util.List;

/**
 * Reply of message/activity/getList: the pinned message and one page of event messages.
 */
public class EventMessageResponse {
    private EventMessage topping;
    private Page page;

    public EventMessage getTopping() {
        return topping;
    }

    public void setTopping(EventMessage topping) {
        this.topping = topping;
    }

    public Page getPage() {
        return page;
    }

    public void setPage(Page page) {
        this.page = page;
    }

    /** One page of event messages. */
    public static class Page {
        private List<EventMessage> list;
        /**
         * pageNum and pages are Integers, so == between them compares identity, and it can fail
         * outside the small cached range; use equals, or unbox after a null check.
         */
        private Integer pageNum;
        private Integer pages;

        public List<EventMessage> getList() {
            return list;
        }

        public void setList(List<EventMessage> list) {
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
}
