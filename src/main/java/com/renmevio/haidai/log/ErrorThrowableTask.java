/*
 * Runnable started by ErrorLogger.errorWithThrowable that logs at error level to logcat and
 * appends the same entry to the LogWriter file.
 */
package com.renmevio.haidai.log;

import android.text.TextUtils;
import android.util.Log;

final class ErrorThrowableTask implements Runnable {

    final String message;
    final Throwable throwable;
    final Object source;

    ErrorThrowableTask(String message, Throwable throwable, Object source) {
        this.message = message;
        this.throwable = throwable;
        this.source = source;
    }

    @Override
    public void run() {
        if (!TextUtils.isEmpty(message) || null != throwable) {
            String tag = ErrorLogger.tag(source);
            Log.e(tag, message, throwable);

            // A null message becomes empty text, so a throwable alone is written as a line break
            // followed by its stack trace.
            String text = TextUtils.isEmpty(message) ? "" : message;
            if (null != throwable) {
                text += "\r\n" + ErrorLogger.stackTraceOf(throwable);
            }

            LogWriter.getInstance().write(tag, text);
        }
    }

}
