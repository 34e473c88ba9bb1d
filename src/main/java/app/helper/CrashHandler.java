/*
 * Replaces the process-wide default uncaught-exception handler with one that logs the stack trace
 * and ends the process. install saves the previous default so that restore can put it back.
 */
package app.helper;

import android.util.Log;

/**
 * 针对未捕获异常的专用handler
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = CrashHandler.class.getSimpleName();
    /**
     * Null until install runs. restore reinstates whichever handler was the default at that
     * moment.
     */
    private static Thread.UncaughtExceptionHandler defaultHandler;

    public static void install() {
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());
    }

    public static void restore() {
        Thread.setDefaultUncaughtExceptionHandler(defaultHandler);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // 打印异常信息到日志
        Log.e(TAG, Log.getStackTraceString(ex));
        // 杀死所有线程，无条件结束进程
        System.exit(-1);
    }
}
