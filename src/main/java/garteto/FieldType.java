/*
 * Lists field kinds, each with a default value: zero, false, the empty string or ByteString.EMPTY,
 * and null for ENUM and MESSAGE.
 */
package garteto;

import androidx.datastore.preferences.protobuf.ByteString;

public enum FieldType {
    INT(0),
    LONG(0L),
    FLOAT(Float.valueOf(0.0f)),
    DOUBLE(Double.valueOf(0.0d)),
    BOOLEAN(Boolean.FALSE),
    STRING(""),
    BYTE_STRING(ByteString.EMPTY),
    ENUM(null),
    MESSAGE(null);

    public final Object defaultValue;

    FieldType(Object defaultValue) {
        this.defaultValue = defaultValue;
    }
}
