package garteto;

/**
 * The class ClassSupplier provides; only its class literal is used.
 */
public final class ReorderFactory {
}
