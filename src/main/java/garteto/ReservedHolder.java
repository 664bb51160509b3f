/*
 * Empty final class with no members or behaviour.
 */
package garteto;

public final class ReservedHolder {
}
