package com.altemex.edu.oraleval.sdk.sep15.utils;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The SDK log: every line goes to logcat and, when buffered, is kept for IOralEvalSDK.getLog().
 */
public class LogBuffer {
    /** Older lines are dropped once the buffer holds this many characters. */
    private static final int MAX_CHARS = 64 * 1024;

    public static LogBuffer ONE = new LogBuffer(false);

    /**
     * Replaces the shared log with a new, empty one.
     */
    public static void SETONE(boolean buffered) {
        ONE = new LogBuffer(buffered);
    }

    private final boolean buffered;
    private final StringBuilder sb = new StringBuilder();

    private LogBuffer(boolean buffered) {
        this.buffered = buffered;
    }

    public void i(String tag, String msg) {
        Log.i(tag, msg);
        add("I", tag, msg);
    }

    public void e(String tag, String msg) {
        Log.e(tag, msg);
        add("E", tag, msg);
    }

    public void e(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
        StringWriter sw = new StringWriter();
        if (t != null) {
            t.printStackTrace(new PrintWriter(sw));
        }
        add("E", tag, msg + "\n" + sw);
    }

    public synchronized String getString() {
        return sb.toString();
    }

    private synchronized void add(String level, String tag, String msg) {
        if (!buffered) {
            return;
        }
        String time = new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(new Date());
        sb.append(time).append(' ').append(level).append('/').append(tag).append(": ").append(msg).append('\n');
        if (sb.length() > MAX_CHARS) {
            sb.delete(0, sb.length() - MAX_CHARS);
        }
    }
}
