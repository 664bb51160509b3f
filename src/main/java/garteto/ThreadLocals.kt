package garteto

/**
 * Creates a new, empty thread-local; the symbol is not used.
 */
fun <T> newThreadLocal(symbol: Symbol): ThreadLocal<T> = ThreadLocal()
