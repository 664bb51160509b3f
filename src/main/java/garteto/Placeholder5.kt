/*
 * An empty class with no members, state or behavior.
 */
package garteto

class EmptyPlaceholder
