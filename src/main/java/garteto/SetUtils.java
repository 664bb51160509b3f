package garteto;

import java.util.Set;

/**
 * A static utility class for Sets.
 */
public final class SetUtils {

	/**
	 * Returns {@code true} if the provided sets are equal.
	 */
	public static boolean setEquals(final Set<?> set, final Object object) {
		if (set == object) {
			return true;
		}
		if (object instanceof Set) {
			Set<?> o = (Set<?>) object;
			try {
				// Equal sizes plus one-way containment is enough here, because sets hold no
				// duplicates.
				return ((set.size()) == (o.size())) && (set.containsAll(o));
			} catch (final NullPointerException ignored) {
				return false;
			} catch (final ClassCastException ignored) {
				return false;
			}
		}
		return false;
	}

	/**
	 * Returns the hash of the provided set.
	 */
	public static int setHashCode(final Set<?> set) {
		// Sum of element hashes, with null counting as 0. Overflow wraps silently.
		int sum = 0;
		for (final Object o : set) {
			sum += (o != null) ? o.hashCode() : 0;
		}
		return sum;
	}
}
