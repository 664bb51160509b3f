package garteto

/**
 * Supplies the size a modifier draws within.
 */
interface SizeSpecProvider {
    val sizeSpec: SizeSpec
}
