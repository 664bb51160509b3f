/*
 * Declares an empty open class that other classes can extend.
 */
package garteto

open class Placeholder
