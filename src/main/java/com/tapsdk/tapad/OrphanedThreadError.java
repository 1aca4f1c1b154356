/*
 * Error carrying the fixed message "orphaned thread".
 */
package com.tapsdk.tapad;

public final class OrphanedThreadError extends Error {
    public OrphanedThreadError() {
        super("orphaned thread");
    }
}
