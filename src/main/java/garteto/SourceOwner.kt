package garteto

/**
 * Owns a source that may be missing.
 */
interface SourceOwner {
    val source: Any?
}
