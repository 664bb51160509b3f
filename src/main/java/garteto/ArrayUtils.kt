package garteto

@JvmField
internal val EMPTY_INTS: IntArray = IntArray(0)

@JvmField
internal val EMPTY_OBJECTS: Array<Any> = arrayOf()

/**
 * Searches the first [size] items of this sorted array for [value] using binary search.
 *
 * [size]  The number of elements in the array that are valid.
 * [value] The desired value.
 * @return the index of [value] if it is found, or the inverse (~) of the index at which
 * it would be inserted if not found.
 * @see java.util.Arrays.binarySearch
 */
internal fun IntArray.binarySearchInts(size: Int, value: Int): Int {
    var lo = 0
    var hi = size - 1
    while (lo <= hi) {
        // The unsigned shift halves lo + hi correctly even when the sum overflows Int, so mid
        // stays within lo..hi.
        val mid = ((lo + hi).toUInt() shr 1).toInt()
        val midVal = this[mid]
        if (midVal < value) {
            lo = mid + 1
        } else if (midVal > value) {
            hi = mid - 1
        } else {
            return mid // value found
        }
    }
    // The result is always negative when not found; for example, insertion point 2 gives ~2 = -3.
    return lo.inv() // value not present
}
