/*
 * Runnable started by ErrorLogger.error that sends a non-empty message at error level to logcat
 * and to the shared LogWriter file, tagged by ErrorLogger.tag.
 */
package com.renmevio.haidai.log;

import android.text.TextUtils;
import android.util.Log;

final class ErrorTask implements Runnable {

    final String message;
    final Object source;

    ErrorTask(String message, Object source) {
        this.message = message;
        this.source = source;
    }

    @Override
    public void run() {
        if (!TextUtils.isEmpty(message)) {
            String tag = ErrorLogger.tag(source);
            Log.e(tag, message);
            LogWriter.getInstance().write(tag, message);
        }
    }

}
