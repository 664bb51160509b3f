/*
 * Holds the metadata for one protobuf message: its default instance, an encoded structure string
 * and its object table. The constructor decodes an int of flags from the first characters of the
 * string. Bit 0 selects proto2, and bit 1 marks the message-set wire format.
 */
package garteto;

import androidx.datastore.preferences.protobuf.MessageLite;
import androidx.datastore.preferences.protobuf.ProtoSyntax;

public final class ProtoMessageInfo implements MessageInfo {
    public final MessageLite defaultInstance;
    public final int flags;
    public final Object[] objects;
    public final String structure;

    public ProtoMessageInfo(MessageLite defaultInstance, String structure, Object[] objects) {
        this.defaultInstance = defaultInstance;
        this.structure = structure;
        this.objects = objects;
        // An empty structure string makes charAt(0) throw StringIndexOutOfBoundsException.
        char first = structure.charAt(0);
        // Flags are packed 13 bits per char while the char is at or above 0xD800
        if (first >= '\ud800') {
            // Example: a first char of 0xD801 gives 1 here, and a next char of 0x0002 then gives 1
            // | (2 << 13) = 16385.
            int result = first & 8191;
            int index = 13;
            int i = 1;
            while (true) {
                int next = i + 1;
                char nextChar = structure.charAt(i);
                if (nextChar >= '\ud800') {
                    result |= (nextChar & 8191) << index;
                    index += 13;
                    i = next;
                } else {
                    // The first char below 0xD800 ends the run, and all of its bits go in at the
                    // current shift.
                    this.flags = result | (nextChar << index);
                    return;
                }
            }
        } else {
            // A single char below 0xD800 is the whole flags value; for example, 3 means proto2 and
            // message-set format.
            this.flags = first;
        }
    }

    @Override
    public boolean isMessageSetWireFormat() {
        return (this.flags & 2) == 2;
    }

    @Override
    public MessageLite getDefaultInstance() {
        return this.defaultInstance;
    }

    @Override
    public ProtoSyntax getSyntax() {
        // A cleared bit 0 means PROTO3.
        return (this.flags & 1) == 1 ? ProtoSyntax.PROTO2 : ProtoSyntax.PROTO3;
    }

    public String getStringInfo() {
        return this.structure;
    }

    public Object[] getObjects() {
        return this.objects;
    }
}
