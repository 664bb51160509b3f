package garteto;

import androidx.datastore.preferences.protobuf.MessageLite;
import androidx.datastore.preferences.protobuf.ProtoSyntax;

/**
 * Describes a protocol message: its syntax, wire format and default instance.
 */
public interface MessageInfo {

    ProtoSyntax getSyntax();

    boolean isMessageSetWireFormat();

    MessageLite getDefaultInstance();
}
