// Stand-in for the Getui push SDK (not served on Maven Central): a notification shown by the SDK.
package com.igexin.sdk.message;

public class GTNotificationMessage extends GTMessage {
    private String taskId;
    private String messageId;
    private String title;
    private String content;

    public GTNotificationMessage() {
    }

    public String getTaskId() {
        return taskId;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
