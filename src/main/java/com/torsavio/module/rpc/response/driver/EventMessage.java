/*
 * Holds one event message. It is built either empty, through the no-argument constructor, or from
 * the seven content fields, and is then filled one field at a time. The seven-argument constructor
 * leaves id, showRegion, msgRead and top null, so such a message has no id and isTop reports false
 * for it. Every field is boxed and so may be null.
 */
package com.torsavio.module.rpc.response.driver;

/**
 * One event (activity) message. contextType says what context holds: 0 a detail page by
 * messageNo, 1 a web link, 2 an in-app page number. showRegion 1 shows it on the home page;
 * top marks the pinned one; sendTime is epoch ms.
 */
public class EventMessage {
    private String id;
    private String messageNo;
    private String title;
    private String summary;
    private String coverPicture;
    private Integer contextType;
    private String context;
    private Long sendTime;
    /**
     * showRegion is a Long while contextType and msgRead are Integers, so compare each with a
     * value of its own boxed type or unbox it first; equals between an Integer and a Long is
     * always false, even for the same number.
     */
    private Long showRegion;
    private Integer msgRead;
    private Boolean top;

    public EventMessage() {
    }

    public EventMessage(String messageNo, String title, String summary, String coverPicture,
                        Integer contextType, String context, Long sendTime) {
        this.messageNo = messageNo;
        this.title = title;
        this.summary = summary;
        this.coverPicture = coverPicture;
        this.contextType = contextType;
        this.context = context;
        this.sendTime = sendTime;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMessageNo() {
        return messageNo;
    }

    public void setMessageNo(String messageNo) {
        this.messageNo = messageNo;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getCoverPicture() {
        return coverPicture;
    }

    public void setCoverPicture(String coverPicture) {
        this.coverPicture = coverPicture;
    }

    public Integer getContextType() {
        return contextType;
    }

    public void setContextType(Integer contextType) {
        this.contextType = contextType;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public Long getSendTime() {
        return sendTime;
    }

    public void setSendTime(Long sendTime) {
        this.sendTime = sendTime;
    }

    public Long getShowRegion() {
        return showRegion;
    }

    public void setShowRegion(Long showRegion) {
        this.showRegion = showRegion;
    }

    public Integer getMsgRead() {
        return msgRead;
    }

    public void setMsgRead(Integer msgRead) {
        this.msgRead = msgRead;
    }

    /**
     * Returns the raw Boolean, which may be null; use isTop where a plain boolean is needed.
     */
    public Boolean getTop() {
        return top;
    }

    public void setTop(Boolean top) {
        this.top = top;
    }

    /**
     * Compares against Boolean.TRUE instead of unboxing, so a null top gives false rather than
     * throwing. A message built with the seven-argument constructor therefore gives false.
     */
    public boolean isTop() {
        return Boolean.TRUE.equals(top);
    }
}
