package garteto;

import android.net.Uri;

/**
 * Makes the flags stored under one content URI.
 */
public class FlagFactory {
    public final Uri uri;
    public boolean skipOverrides;

    public FlagFactory(Uri uri) {
        this.uri = uri;
    }

    /**
     * Flags made after this call ignore local overrides.
     */
    public FlagFactory skipOverrides() {
        this.skipOverrides = true;
        return this;
    }

    /**
     * A boolean flag; a stored value must be a Boolean or the text "true" or "false".
     */
    public Flag<Boolean> createFlag(String name, boolean defaultValue) {
        return new Flag<Boolean>(this, name, defaultValue, skipOverrides, null) {
            @Override
            public Object coerceValue(Object value) {
                if (value instanceof Boolean) {
                    return value;
                }
                if ("true".equals(value) || "false".equals(value)) {
                    return Boolean.valueOf((String) value);
                }
                return null;
            }
        };
    }
}
