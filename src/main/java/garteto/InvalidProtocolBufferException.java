/*
 * Errors for invalid input while parsing a protocol message.
 */
package garteto;

import java.io.IOException;

/**
 * Thrown when a protocol message being parsed is invalid.
 */
public class InvalidProtocolBufferException extends IOException {

    public InvalidProtocolBufferException(String description) {
        super(description);
    }

    /**
     * For input that ends inside a field, as with a cut-off stream or an embedded message that
     * misreports its length.
     */
    public static InvalidProtocolBufferException truncatedMessage() {
        return new InvalidProtocolBufferException("While parsing a protocol message, the input ended unexpectedly in the middle of a field.  This could mean either that the input has been truncated or that an embedded message misreported its own length.");
    }

    /**
     * For a length prefix read as negative.
     */
    public static InvalidProtocolBufferException negativeSize() {
        return new InvalidProtocolBufferException("CodedInputStream encountered an embedded string or message which claimed to have negative size.");
    }
}
