package garteto

/**
 * Finds the resolver for a source.
 */
object Resolvers {
    fun forSource(source: Any): SourceResolver = SourceResolver.Direct

    /**
     * Resolves a source; null when nothing could be resolved.
     */
    interface SourceResolver {
        fun resolve(source: Any, force: Boolean): Resolution?

        /**
         * Resolves a source to itself.
         */
        object Direct : SourceResolver {
            override fun resolve(source: Any, force: Boolean): Resolution? = Resolution(listOf(source))
        }
    }
}
