package garteto;

/**
 * The Optional holding no value; one shared instance serves every type.
 */
final class Absent extends Optional<Object> {
    static final Absent INSTANCE = new Absent();

    private Absent() {
    }

    @Override
    public Object get() {
        throw new IllegalStateException("Optional.get() cannot be called on an absent value");
    }

    @Override
    public boolean isPresent() {
        return false;
    }
}
