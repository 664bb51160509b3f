package garteto;

/**
 * A named flag with a default value. Until a value is stored for the flag, get() returns the
 * default; a stored value is converted by coerceValue, and one it cannot convert is ignored.
 */
public abstract class Flag<T> {
    public final FlagFactory factory;
    public final String name;
    public final T defaultValue;
    public final boolean skipOverrides;
    public Object storedValue;

    public Flag(FlagFactory factory, String name, T defaultValue, boolean skipOverrides, AccessMarker marker) {
        this.factory = factory;
        this.name = name;
        this.defaultValue = defaultValue;
        this.skipOverrides = skipOverrides;
    }

    public abstract Object coerceValue(Object value);

    public String getName() {
        return name;
    }

    public T get() {
        if (storedValue != null) {
            T value = (T) coerceValue(storedValue);
            if (value != null) {
                return value;
            }
        }
        return defaultValue;
    }
}
