/*
 * Unchecked exception built from either a message or a wrapped cause.
 */
package com.tapsdk.tapad;

public final class AdRuntimeException extends RuntimeException {

    public AdRuntimeException(String msg) {
        super(msg);
    }

    public AdRuntimeException(Throwable t) {
        super(t);
    }
}
