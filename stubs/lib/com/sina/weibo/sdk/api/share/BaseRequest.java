/*
 * Stand-in for com.sina.weibo.sdk.api.share.BaseRequest (Weibo SDK, which Maven Central does not
 * serve): a request to Weibo.
 */
package com.sina.weibo.sdk.api.share;

public abstract class BaseRequest {

    public String transaction;
}
