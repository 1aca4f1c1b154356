/*
 * An IOException that signals interruption with the message "Interrupted", plus one shared
 * preallocated instance.
 */
package com.tapsdk.tapad;

import java.io.IOException;

public class PreallocatedInterruptedException extends IOException {
    public PreallocatedInterruptedException() {
        super("Interrupted");
    }

    public PreallocatedInterruptedException(int i) {
        this();
    }

    /**
     * Preallocated interruption signal whose stack trace must never be printed.
     */
    public static final PreallocatedInterruptedException INTERRUPTED = new PreallocatedInterruptedException(0) {

        // Calling printStackTrace on the shared instance throws IllegalAccessError instead of
        // printing anything.
        @Override
        public final void printStackTrace() {
            throw new IllegalAccessError("Stack is ignored for signal");
        }
    };
}
