/*
 * An open, instantiable subclass of HolderBase that adds no members.
 */
package garteto

open class DefaultHolder : HolderBase()
