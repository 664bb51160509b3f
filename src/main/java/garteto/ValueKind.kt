package garteto

/**
 * The two kinds selectByZeroValue tells apart.
 */
object ValueKind {
    const val Zero = 0
    const val NonZero = 1
}
