package garteto

/**
 * Font variation settings, such as "'wght' 700", passed to [TypefaceCache.createTypeface].
 */
class VariationSettings(val settings: String)
