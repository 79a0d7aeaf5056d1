/*
 * Holds one system message: an id, title, content, date, an appCode and skipId pair, and a read
 * flag. Every field is boxed and so may be null.
 */
package com.torsavio.module.rpc.response.driver;

/**
 * One system message; msgRead 2 means read, msgDate is epoch ms.
 */
public class SystemMessage {
    private String msgId;
    private String msgTitle;
    private String msgContent;
    /**
     * msgDate is a boxed Long, so unboxing it while it is null throws NullPointerException; check
     * it before formatting it as a date.
     */
    private Long msgDate;
    private Integer appCode;
    private String skipId;
    /**
     * msgRead is an Integer, so test it against the read value with equals or after a null check;
     * unboxing a null msgRead throws.
     */
    private Integer msgRead;

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getMsgTitle() {
        return msgTitle;
    }

    public void setMsgTitle(String msgTitle) {
        this.msgTitle = msgTitle;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public Long getMsgDate() {
        return msgDate;
    }

    public void setMsgDate(Long msgDate) {
        this.msgDate = msgDate;
    }

    public Integer getAppCode() {
        return appCode;
    }

    public void setAppCode(Integer appCode) {
        this.appCode = appCode;
    }

    public String getSkipId() {
        return skipId;
    }

    public void setSkipId(String skipId) {
        this.skipId = skipId;
    }

    public Integer getMsgRead() {
        return msgRead;
    }

    public void setMsgRead(Integer msgRead) {
        this.msgRead = msgRead;
    }
}
