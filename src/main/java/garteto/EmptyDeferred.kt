/*
 * Singleton DeferredBase of Any, built with null as its constructor argument.
 */
package garteto

object EmptyDeferred : DeferredBase<Any>(null)
