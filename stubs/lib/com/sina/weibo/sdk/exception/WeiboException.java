/*
 * Stand-in for com.sina.weibo.sdk.exception.WeiboException (Weibo SDK, which Maven Central does not
 * serve).
 */
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {
}
