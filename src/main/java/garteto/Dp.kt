package garteto

/**
 * A length in density-independent pixels; [Unspecified] is NaN.
 */
@JvmInline
value class Dp(val value: Float) {
    companion object {
        val Unspecified = Dp(Float.NaN)
    }
}

/**
 * This Int as a [Dp].
 */
val Int.dp: Dp get() = Dp(this.toFloat())

/**
 * A [DpSize] of the given width and height.
 */
internal fun DpSize(width: Dp, height: Dp): DpSize = DpSize(packFloats(width.value, height.value))

/**
 * Packs two floats into a Long: the first in the high 32 bits, the second in the low 32 bits.
 */
internal fun packFloats(val1: Float, val2: Float): Long =
    (val1.toRawBits().toLong() shl 32) or (val2.toRawBits().toLong() and 0xFFFFFFFFL)

/**
 * The first float packed by [packFloats].
 */
internal fun unpackFloat1(value: Long): Float = Float.fromBits((value shr 32).toInt())

/**
 * The second float packed by [packFloats].
 */
internal fun unpackFloat2(value: Long): Float = Float.fromBits((value and 0xFFFFFFFFL).toInt())
