/*
 * TypeProvider that maps an integer id to a Type through Types.forId.
 */
package garteto;

public final class TypeFactory implements TypeProvider {
	@Override
	public final Type create(int id) {
		return Types.forId(id);
	}
}
