package garteto;

/**
 * Supplies a value of type T each time get() is called.
 */
public interface TaskSource<T> {

    T get();
}
