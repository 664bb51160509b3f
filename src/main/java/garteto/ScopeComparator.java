/*
 * Orders Scope objects by comparing their URI strings lexicographically.
 */
package garteto;

import com.google.android.gms.common.api.Scope;

import java.util.Comparator;

public final class ScopeComparator implements Comparator
{
    @Override
    public final int compare(final Object o, final Object o2) {
        // Any argument that is not a Scope throws ClassCastException, and equal URIs compare as 0.
        final Scope scope = (Scope) o;
        final Scope scope2 = (Scope) o2;
        return scope.getScopeUri().compareTo(scope2.getScopeUri());
    }
}
