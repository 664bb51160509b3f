package garteto

/**
 * Marker interface without members.
 */
interface Marker
