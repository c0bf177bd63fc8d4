// Stand-in for the Getui push SDK's internal message packet (not served by any registry): one
// message the push server holds for this client.
package com.igexin.b.a.b.a.a;

public class m {
    public final String msgId;
    public final String taskId;
    /** A notification when true, else a pass-through message. */
    public final boolean notification;
    public final String title;
    public final String content;
    public final String payload;

    public m(String msgId, String taskId, boolean notification, String title, String content, String payload) {
        this.msgId = msgId;
        this.taskId = taskId;
        this.notification = notification;
        this.title = title;
        this.content = content;
        this.payload = payload;
    }
}
