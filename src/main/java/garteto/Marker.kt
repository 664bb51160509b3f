/*
 * Empty interface that gives its implementers no members to provide.
 */
package garteto

interface Marker
