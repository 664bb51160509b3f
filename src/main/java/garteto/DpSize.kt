package garteto

/**
 * Immutable value object [DpSize] has width and height as `Dp` values
 *
 */
@kotlin.jvm.JvmInline
internal value class DpSize internal constructor(private val packedValue: Long) {
    /** The width of a [DpSize] in [Dp] */
    val width: Dp
        get() {
            // Reading width or height of Unspecified throws IllegalStateException instead of
            // returning unpacked values.
            check(this != Unspecified) { "DpSize is unspecified" }
            val v = unpackFloat1(this.packedValue)
            return Dp(v)
        }

    /** The height of a [DpSize] in [Dp] */
    val height: Dp
        get() {
            // Height is the second packed float.
            check(this != Unspecified) { "DpSize is unspecified" }
            val v = unpackFloat2(this.packedValue)
            return Dp(v)
        }
    companion object {
        /** A [DpSize] with [Dp] width and height equal to zero */
        val Zero = DpSize(0.dp, 0.dp)

        /** A [DpSize] with [Dp] width and height equal to [Dp.Unspecified] */
        val Unspecified = DpSize(Dp.Unspecified, Dp.Unspecified)
    }
}
