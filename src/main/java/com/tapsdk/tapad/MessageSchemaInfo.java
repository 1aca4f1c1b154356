/*
 * Holds a message type's schema data and decodes a flags integer from the start of the encoded
 * info string at construction. getSyntax and isMessageSetWireFormat read single bits of those
 * flags. The other getters return the constructor arguments unchanged.
 */
package com.tapsdk.tapad;

import com.tapsdk.tapad.protobuf.GeneratedMessageLite;
import com.tapsdk.tapad.protobuf.b0;

public final class MessageSchemaInfo implements MessageInfo {

    public final b0 messageType;
    public final String info;
    public final Object[] objects;
    public final int flags;

    public MessageSchemaInfo(
            GeneratedMessageLite messageSchema, String encodedInfo, Object[] encodedObjects) {
        this.messageType = messageSchema;
        this.info = encodedInfo;
        this.objects = encodedObjects;

        // Read the flags.
        int position = 0;
        // The string needs at least one char, or charAt(0) throws. A char below 0xD800 is the
        // whole flags value.
        int value = encodedInfo.charAt(position++);
        if (value < 0xD800) {
            flags = value;
        } else {
            // Chars at or above 0xD800 each carry 13 low bits, and the first char below 0xD800
            // ends the value. For example 0xD801 then 0x0002 gives 1 | (2 << 13) = 16385.
            int result = value & 0x1FFF;
            int shift = 13;
            while ((value = encodedInfo.charAt(position++)) >= 0xD800) {
                result |= (value & 0x1FFF) << shift;
                shift += 13;
            }
            result |= value << shift;
            flags = result;
        }
    }

    @Override
    public final int getSyntax() {
        // Bit 0 set means syntax 1; clear means syntax 2. For example flags 3 gives syntax 1 and
        // message-set format.
        return (flags & 0x1) == 1 ? 1 : 2;
    }

    @Override
    public final boolean isMessageSetWireFormat() {
        return (flags & 0x2) == 0x2;
    }

    @Override
    public final b0 getDefaultInstance() {
        return messageType;
    }

    public final Object[] getObjects() {
        return objects;
    }


    public final String getInfo() {
        return info;
    }
}
