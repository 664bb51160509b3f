package garteto;

/**
 * Values looked up by their numeric id; findById returns null for an id no value has.
 */
public enum IdLookup {
    ;

    public final int id;

    IdLookup(int id) {
        this.id = id;
    }

    public static IdLookup findById(int id) {
        for (IdLookup value : values()) {
            if (value.id == id) {
                return value;
            }
        }
        return null;
    }
}
