/*
 * Shared IntFilter that accepts an int only when IdLookup.findById returns a non-null result for
 * it.
 */
package garteto;

public final class NullCheckSupport implements IntFilter {
    public static final IntFilter INSTANCE = new NullCheckSupport();

    @Override
    public final boolean accept(int i) {
        return IdLookup.findById(i) != null;
    }
}
