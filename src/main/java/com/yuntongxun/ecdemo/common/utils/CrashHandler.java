/*
 * Installs itself as the process-wide default uncaught-exception handler. On a crash it logs the
 * exception, writes the stack trace to a timestamped file in the crash directory, and then passes
 * the exception to the handler that was installed before it.
 */
package com.yuntongxun.ecdemo.common.utils;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * 未捕获异常: 写入崩溃日志后交给原来的处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final CrashHandler instance = new CrashHandler();
    private Thread.UncaughtExceptionHandler defaultHandler;

    public static CrashHandler getInstance() {
        return instance;
    }

    public void init(Context context) {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Guards against a repeated init: without it, a second call would record this handler as
        // its own predecessor and forward every crash to itself endlessly.
        if (current != this) {
            defaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        LogUtil.e("[CrashHandler] uncaught exception in " + thread.getName(), ex);
        // The crash directory must already exist, as made by FileAccessor.initFileAccess.
        // Otherwise FileWriter fails and only the log line remains.
        File file = new File(FileAccessor.getCrashDir(), "crash-" + System.currentTimeMillis() + ".log");
        try (PrintWriter writer = new PrintWriter(new FileWriter(file))) {
            ex.printStackTrace(writer);
        } catch (IOException e) {
            LogUtil.e("[CrashHandler] can't write " + file, e);
        }
        // Forwarding keeps the previous handler's crash behaviour; if there was none, nothing more
        // happens here.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
