package garteto;

/**
 * The Type values, each with its numeric id; forId returns null for an id no value has.
 */
public enum Types implements Type {
    ;

    public final int id;

    Types(int id) {
        this.id = id;
    }

    public static Type forId(int id) {
        for (Types value : values()) {
            if (value.id == id) {
                return value;
            }
        }
        return null;
    }
}
