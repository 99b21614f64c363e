/*
 * Stand-in for com.sina.weibo.sdk.api.WebpageObject (Weibo SDK, which Maven Central does not
 * serve): a web page to share. The thumbnail is not kept, since nothing is sent.
 */
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class WebpageObject {

    public String actionUrl;
    public String identify;
    public String title;
    public String description;
    public String defaultText;

    public void setThumbImage(Bitmap bitmap) {
    }
}
