package com.torsavio.module.rpc.request;

/**
 * Body of message/push/setRead: the event (push) message now read.
 */
public class PushReadRequest {
    private String id;

    public PushReadRequest(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
