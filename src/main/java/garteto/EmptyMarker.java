/*
 * An empty final class with no fields, methods or behavior.
 */
package garteto;

public final class EmptyMarker {}
