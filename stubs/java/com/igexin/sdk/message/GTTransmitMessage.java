// Stand-in for the Getui push SDK (com.igexin.sdk, not served by any registry): a pass-through
// message.
package com.igexin.sdk.message;

public class GTTransmitMessage {
    private final String messageId;
    private final String taskId;
    private final byte[] payload;

    public GTTransmitMessage(String messageId, String taskId, byte[] payload) {
        this.messageId = messageId;
        this.taskId = taskId;
        this.payload = payload;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getTaskId() {
        return taskId;
    }

    public byte[] getPayload() {
        return payload;
    }
}
