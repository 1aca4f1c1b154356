/*
 * Receives integer progress updates and a completion notice.
 */
package com.tapsdk.tapad;

public interface ProgressListener {
    void onProgressUpdate(int progress);

    void onComplete();
}
