package garteto

/**
 * Int-backed value class with two predefined values.
 */
@JvmInline
internal value class FlagValue private constructor(private val value: Int) {

    companion object {
        /**
         * The constructor is private, so only Zero and One can exist.
         */
        val Zero = FlagValue(0)

        val One = FlagValue(1)
    }
}
