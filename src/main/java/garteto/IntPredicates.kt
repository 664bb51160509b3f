/*
 * Integer check that is true only when the value equals 1.
 */
package garteto

fun Int.isOne(): Boolean {
    return this == 1
}
