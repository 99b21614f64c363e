/*
 * Stand-in for com.xiaomi.mipush.sdk.MiPushMessage (Xiaomi push SDK, which Maven Central does not
 * serve): a push message. The setters let a test build one.
 */
package com.xiaomi.mipush.sdk;

public class MiPushMessage {

    private String title;
    private String description;
    private String content;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
