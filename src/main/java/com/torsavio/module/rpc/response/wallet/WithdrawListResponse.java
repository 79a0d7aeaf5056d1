package com.torsavio.module.rpc.response.wallet;

import java.util.List;

/**
 * Reply of accounts/getExtractList: one page of withdrawals.
 */
public class WithdrawListResponse {
    private List<WithdrawListItem> list;
    private Integer pageNum;
    private Integer pages;

    public List<WithdrawListItem> getList() {
        return list;
    }

    public void setList(List<WithdrawListItem> list) {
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

    /** One withdrawal of the list (amount in cents). */
    public static class WithdrawListItem {
        private String withdrawNo;
        private String funds;
        private String statusShow;
        private Long withdrawTime;
        private Integer status;

        public String getWithdrawNo() {
            return withdrawNo;
        }

        public void setWithdrawNo(String withdrawNo) {
            this.withdrawNo = withdrawNo;
        }

        public String getFunds() {
            return funds;
        }

        public void setFunds(String funds) {
            this.funds = funds;
        }

        public String getStatusShow() {
            return statusShow;
        }

        public void setStatusShow(String statusShow) {
            this.statusShow = statusShow;
        }

        public Long getWithdrawTime() {
            return withdrawTime;
        }

        public void setWithdrawTime(Long withdrawTime) {
            this.withdrawTime = withdrawTime;
        }

        public Integer getStatus() {
            return status;
        }

        public void setStatus(Integer status) {
            this.status = status;
        }
    }
}
