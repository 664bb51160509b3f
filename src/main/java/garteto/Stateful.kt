/*
 * Public interface extending ParentHandle and declaring no members of its own.
 */
package garteto

public interface Stateful : ParentHandle
