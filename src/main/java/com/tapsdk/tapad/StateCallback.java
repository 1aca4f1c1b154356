/*
 * Callback for start, stop, pause and resume lifecycle transitions.
 */
package com.tapsdk.tapad;

public interface StateCallback {

    void onStart();

    void onStop();

    void onPause();

    void onResume();
}
