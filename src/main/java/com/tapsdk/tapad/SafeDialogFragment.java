/*
 * Dialog fragment whose activity-created step reports exceptions instead of throwing them.
 */
package com.tapsdk.tapad;

import android.app.DialogFragment;
import android.os.Bundle;

import java.util.Collections;

public class SafeDialogFragment extends DialogFragment {
    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        try {
            super.onActivityCreated(savedInstanceState);
        } catch (Exception e) {
            // The exception is reported with no extra attributes, and the fragment keeps running.
            Tracker.report(ClientEvent.CLIENT_FAIL_ON_ACTIVITY_CREATED, e, Collections.emptyMap());
        }
    }
}
