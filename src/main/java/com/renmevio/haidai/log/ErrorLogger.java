/*
 * Static entry points that log a message, optionally with a throwable, at info or error level by
 * starting a new thread per call with one of four Runnable tasks. Each task takes its tag from
 * tag, adds stackTraceOf output when a throwable is given, and passes the text to the shared
 * LogWriter. Calls return before anything is written, so entries from separate calls have no fixed
 * order.
 */
package com.renmevio.haidai.log;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ErrorLogger {

    public static void info(Object source, String message) {
        new Thread(new InfoTask(message, source)).start();
    }

    public static void infoWithThrowable(Object source, String message, Throwable throwable) {
        new Thread(new InfoThrowableTask(message, throwable, source)).start();
    }

    public static void error(Object source, String message) {
        new Thread(new ErrorTask(message, source)).start();
    }

    public static void errorWithThrowable(Object source, String message, Throwable throwable) {
        new Thread(new ErrorThrowableTask(message, throwable, source)).start();
    }

    // The callers' other names for the calls above.
    public static void error(Object source, String message, Throwable throwable) {
        errorWithThrowable(source, message, throwable);
    }

    public static void logError(Object source, String message, Throwable throwable) {
        errorWithThrowable(source, message, throwable);
    }

    public static void logError(Object source, String message) {
        error(source, message);
    }

    public static void logException(Object source, String message, Throwable throwable) {
        errorWithThrowable(source, message, throwable);
    }

    public static void log(Object source, String message, Throwable throwable) {
        errorWithThrowable(source, message, throwable);
    }

    public static void log(Object source, String message) {
        info(source, message);
    }

    /**
     * Null gives the default tag and a Class gives its simple name. Any other object recurses once
     * with its class, so an ImageListLoader instance is tagged "ImageListLoader".
     */
    static String tag(Object source) {
        if (source == null) {
            return "HaiDai";
        } else if (source instanceof Class<?>) {
            return ((Class<?>) source).getSimpleName();
        } else {
            return tag(source.getClass());
        }
    }

    /**
     * Returns an empty string for null; otherwise returns the full printed stack trace, captured
     * through a StringWriter.
     */
    static String stackTraceOf(Throwable throwable) {
        String ret = "";

        if (throwable != null) {
            StringWriter stringWriter = new StringWriter();
            PrintWriter printWriter = new PrintWriter(stringWriter);
            throwable.printStackTrace(printWriter);
            ret = stringWriter.toString();
        }

        return ret;
    }
}
