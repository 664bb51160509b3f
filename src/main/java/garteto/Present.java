/*
 * Optional holding a value given at construction: get returns it, and isPresent always answers
 * true.
 */
package garteto;

/**
 * The Optional holding a non-null value.
 */
final class Present<T> extends Optional<T> {
    private final T reference;

    Present(T reference) {
        this.reference = reference;
    }

    @Override
    public T get() {
        return reference;
    }

    @Override
    public boolean isPresent() {
        return true;
    }
}
