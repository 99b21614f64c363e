/*
 * Stand-in for com.baidu.mobstat.StatService (Baidu Mobile Stats, which Maven Central does not
 * serve). Nothing is recorded or sent.
 */
package com.baidu.mobstat;

import android.content.Context;

public class StatService {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
