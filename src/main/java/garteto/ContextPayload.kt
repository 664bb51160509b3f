package garteto

/**
 * The value a [ContextHolder] carries in a coroutine context.
 */
class ContextPayload(val value: Any?)
