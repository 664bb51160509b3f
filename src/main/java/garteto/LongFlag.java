/*
 * A Flag whose values are coerced to Long: a Long passes through, a numeric string is parsed, and
 * anything else is logged under the PhenotypeFlag tag and yields null.
 */
package garteto;

import android.util.Log;

public final class LongFlag extends Flag {
    public LongFlag(FlagFactory flagFactory, String str, Long l, boolean z) {
        super(flagFactory, str, l, true, null);
    }

    @Override
    public final Object coerceValue(Object obj) {
        return coerceLong(obj);
    }

    public final Long coerceLong(Object obj) {
        if (obj instanceof Long) {
            return (Long) obj;
        }
        if (obj instanceof String) {
            try {
                // A string such as "42" parses to 42L, while "4.2" or "abc" throws and falls
                // through to the error log.
                return Long.valueOf(Long.parseLong((String) obj));
            } catch (NumberFormatException unused) {
            }
        }
        String name = super.getName();
        // The 25 covers the fixed text "Invalid long value for " (23 characters) plus ": " (2).
        StringBuilder sb = new StringBuilder(String.valueOf(name).length() + 25 + String.valueOf(obj).length());
        sb.append("Invalid long value for ");
        sb.append(name);
        sb.append(": ");
        sb.append(obj);
        Log.e("PhenotypeFlag", sb.toString());
        return null;
    }
}
