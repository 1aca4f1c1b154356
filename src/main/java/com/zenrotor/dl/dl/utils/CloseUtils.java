/*
 * Closes any number of Closeables in one call. Null entries are skipped, and an IOException is
 * printed rather than thrown, so the later closeables still get closed.
 */
package com.zenrotor.dl.dl.utils;

import java.io.Closeable;
import java.io.IOException;

public class CloseUtils {

    /**
     * 关闭 IO，忽略关闭时的异常
     */
    public static void closeIO(Closeable... closeables) {
        if (closeables == null) return;
        for (Closeable closeable : closeables) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
