/*
 * Records uncaught exceptions once init makes this the JVM default handler. Each uncaught
 * throwable is turned into stack-trace text and passed to LocalApi's appendUncaughtExceptionLog.
 * It is then handed to the handler that was the default before, or the process exits with status 0
 * when there was none.
 */
package com.zenrotor.gamesdk;

import com.zenrotor.dl.dl.utils.CloseUtils;
import com.zenrotor.sdkjar.util.local.LocalApi;

import java.io.PrintWriter;
import java.io.StringWriter;

public class HuoUnionApplicationExceptionHandler implements Thread.UncaughtExceptionHandler {

    private static class SingletonHolder {
        private static HuoUnionApplicationExceptionHandler instance = new HuoUnionApplicationExceptionHandler();
    }

    public static HuoUnionApplicationExceptionHandler getInstance() {
        return SingletonHolder.instance;
    }

    private Thread.UncaughtExceptionHandler defaultHandler;

    private boolean handleException(Throwable throwable) {
        // Returns false for null, so nothing is logged; uncaughtException ignores the result and
        // still delegates.
        if (throwable == null) return false;
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        throwable.printStackTrace(printWriter);
        Throwable cause = throwable.getCause();
        // Appends each cause's own trace after the top-level one, stopping when getCause returns
        // null.
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        LocalApi.getInstance().appendUncaughtExceptionLog(stringWriter.toString());
        CloseUtils.closeIO(printWriter, stringWriter);
        return true;
    }

    /**
     * Installs this handler. A repeated call keeps the handler that was there before the first.
     */
    public void init() {
        // If another handler replaced this one after an earlier init, that handler becomes the
        // remembered one.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        }
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        handleException(throwable);
        if (null != defaultHandler) defaultHandler.uncaughtException(thread, throwable);
        else System.exit(0);
    }
}
