/*
 * Generic over seven parameter types and a result; declares nothing beyond Function.
 */
package garteto

interface SevenArgFunction<P1, P2, P3, P4, P5, P6, P7, R> : Function<R>
