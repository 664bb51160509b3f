/*
 * Mutable, serializable wrapper around one boolean; toString yields "true" or "false".
 */
package garteto;

import java.io.Serializable;

public final class BooleanHolder implements Serializable {
    public boolean value;

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
