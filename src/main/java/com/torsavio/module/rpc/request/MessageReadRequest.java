package com.torsavio.module.rpc.request;

/**
 * Body of message/setRead: the system message now read.
 */
public class MessageReadRequest {
    private String msgId;

    public MessageReadRequest(String msgId) {
        this.msgId = msgId;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }
}
