/*
 * Counts unread system messages and push messages separately. setNewMessageType adds one to the
 * matching counter, and the plain setters overwrite either count. hasNew reports whether either
 * count is above zero. Moshi builds the JSON adapter from the annotation.
 */
package com.torsavio.module.basecommon.entity;

import com.squareup.moshi.JsonClass;

@JsonClass(generateAdapter = true)
public final class NewMessageEntity {
    private int systemMessageCount = 0;
    private int pushMessageCount = 0;

    /**
     * A count of zero or below reads as nothing new. Counts of 0 and 3 give true, while 0 and -1
     * give false.
     */
    public final boolean hasNew() {
        return systemMessageCount > 0 || pushMessageCount > 0;
    }

    /**
     * @param isPushType 消息类型, true 推播消息, false 系统消息
     */
    public final void setNewMessageType(boolean isPushType) {
        if (isPushType) {
            pushMessageCount += 1;
        } else {
            systemMessageCount += 1;
        }
    }

    public final int getSystemMessageCount() {
        return systemMessageCount;
    }

    public final int getPushMessageCount() {
        return pushMessageCount;
    }

    public final void setSystemMessageCount(int systemMessageCount) {
        this.systemMessageCount = systemMessageCount;
    }

    public final void setPushMessageCount(int pushMessageCount) {
        this.pushMessageCount = pushMessageCount;
    }
}
