/*
 * Shared singleton provider whose supplied class is always ReorderFactory.
 */
package garteto;

public class ClassSupplier extends ClassProvider {
    public static final ClassSupplier INSTANCE = new ClassSupplier();

    @Override
    public Class<?> getProvidedClass() {
        return ReorderFactory.class;
    }
}
