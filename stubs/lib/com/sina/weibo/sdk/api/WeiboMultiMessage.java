/*
 * Stand-in for com.sina.weibo.sdk.api.WeiboMultiMessage (Weibo SDK, which Maven Central does not
 * serve): the shared message.
 */
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {

    public WebpageObject mediaObject;
}
