/*
 * Public empty interface that places no members or obligations on implementers.
 */
package garteto

public interface Tag
