/*
 * Stand-in for com.sina.weibo.sdk.utils.Utility (Weibo SDK, which Maven Central does not serve).
 */
package com.sina.weibo.sdk.utils;

import java.util.UUID;

public class Utility {

    public static String generateGUID() {
        return UUID.randomUUID().toString();
    }
}
