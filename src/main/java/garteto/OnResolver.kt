package garteto

/**
 * Resolves the owner's source, falling back to the empty [Resolution]
 * when there is no source or nothing could be resolved.
 */
public fun SourceOwner.resolveOn(): Resolution =
        source?.let { Resolvers.forSource(it).resolve(it, false) }
                ?: Resolution.empty()
