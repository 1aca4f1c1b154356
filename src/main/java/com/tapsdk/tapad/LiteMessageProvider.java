/*
 * Exposes a lite protobuf message and whether it is initialized.
 */
package com.tapsdk.tapad;

import com.tapsdk.tapad.protobuf.GeneratedMessageLite;

public interface LiteMessageProvider {
    boolean isInitialized();

    GeneratedMessageLite getProtoMessage();
}
