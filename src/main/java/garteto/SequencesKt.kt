package garteto

/**
 * Creates a sequence that returns all elements from this iterator.
 *
 * The sequence is constrained to be iterated only once.
 */
fun <T> Iterator<T>.asSequence(): Sequence<T> = Sequence { this }.constrainOnce()

/**
 * Provides a constrained view of the given [Sequence],
 * so that it can be iterated only once.
 *
 * If the given sequence is already constrained to be iterated only once, it is returned as-is,
 * so calling this method with a sequence obtained from this method will return the initial instance.
 */
fun <T> Sequence<T>.constrainOnce(): Sequence<T> =
    if (this is ConstrainedOnceSequence) this else ConstrainedOnceSequence(this)

/**
 * Returns a sequence defined by the starting value [seed] and the function [nextFunction], which is invoked to calculate the next value
 * based on the previous one on each iteration.
 *
 * The first value of the sequence is [seed] (if it's not `null`), and all the subsequent values are generated using [nextFunction] until it returns `null`.
 */
fun <T : Any> generateSequence(seed: T?, nextFunction: (T) -> T?): Sequence<T> =
    if (seed == null) EmptySequence else GeneratorSequence({ seed }, nextFunction)
