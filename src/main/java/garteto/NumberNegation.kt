/*
 * Negates ints and floats, returning floats, so 3 gives -3.0F. It also picks a ValueKind constant
 * depending on whether an int is zero.
 */
package garteto

fun intAsFloat(x: Int): Float = negateIntToFloat(x)

fun float(x: Float): Float = negateFloat(x)

fun int(x: Int): Int = selectByZeroValue(x)

fun negateIntToFloat(x: Int): Float = -1 * x.toFloat()

fun negateFloat(x: Float): Float = -1.0F * x

/**
 * Zero selects ValueKind.Zero, and every other value, negative ones included, selects
 * ValueKind.NonZero.
 */
fun selectByZeroValue(x: Int): Int {
    return if (x == 0) {
        ValueKind.Zero
    } else {
        ValueKind.NonZero
    }
}
