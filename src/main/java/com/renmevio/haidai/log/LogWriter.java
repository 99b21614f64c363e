/*
 * Appends timestamped lines to a per-day log file under the app's external cache directory.
 * getInstance lazily creates one shared writer. Each call to write builds the line, resolves the
 * day's file through createLogFile, then opens, appends to and closes it. Because write is
 * synchronized on that single instance, lines coming from the logger's worker threads do not
 * interleave.
 */
package com.renmevio.haidai.log;

import android.content.Context;
import android.util.Log;

import com.renmevio.haidai.HdApplication;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

class LogWriter {

    private static LogWriter instance = null;

    /**
     * Both formats are used only inside write, whose lock keeps these SimpleDateFormat instances
     * from concurrent use.
     */
    private final SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    private LogWriter() {

    }

    protected static synchronized LogWriter getInstance() {

        if (null == instance) {
            instance = new LogWriter();
        }

        return instance;
    }

    // One log file per day in the external cache directory
    private File createLogFile() {
        File ret;

        try {

            Context context = HdApplication.getInstance();

            // The path is rebuilt on every write, so once the day changes the next line goes to a
            // new hd-<day>.hlg file. A null return makes write skip the line.
            ret = new File(context.getExternalCacheDir() + File.separator +
                    "logs" + File.separator + "hd-" + dayFormat.format(new Date()) + ".hlg");
            if (!ret.getParentFile().exists()) {
                ret.getParentFile().mkdirs();
            }

            if (!ret.exists()) {
                ret.createNewFile();
            }

        } catch (IOException e) {
            Log.e("haidai", "create log file error");
            ret = null;
        }

        return ret;
    }

    protected synchronized void write(String tag, String content) {

        String time = timeFormat.format(new Date());
        // Fields are separated by four spaces, giving lines like "<time>    <tag>    <content>".
        String text = time + "    " + tag + "    " + content;

        try {
            File logFile = createLogFile();
            if (logFile == null) {
                return;
            }

            FileWriter fileWriter = new FileWriter(logFile, true);
            BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);
            bufferedWriter.write(text);
            bufferedWriter.newLine();
            bufferedWriter.close();
            fileWriter.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
