/*
 * Mutable holder for a pushed message, made of a numeric type, a text body and a long time value.
 * The constructor sets all three, and setters change them one at a time.
 */
package com.torsavio.module.business.model.entity;

import com.squareup.moshi.JsonClass;

/**
 * Asks Moshi to generate a JSON adapter for this type at build time.
 */
@JsonClass(generateAdapter = true)
public final class PushMsgEntity {

    private String body;
    private int type;
    private long time;
    /**
     * The arguments come in the order type, body, time, which differs from the order the fields
     * are declared in.
     */
    public PushMsgEntity(int type, String body, long time){
        this.type = type;
        this.body = body;
        this.time = time;
    }

    public final String getBody() {
        return body;
    }

    public final long getTime() {
        return time;
    }

    public final int getType() {
        return type;
    }

    public final void setBody(String str) {
        this.body = str;
    }

    public final void setTime(long j) {
        this.time = j;
    }

    public final void setType(int i) {
        this.type = i;
    }
}
