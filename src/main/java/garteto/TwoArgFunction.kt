package garteto

/**
 * A function which takes two arguments and returns a result.
 *
 * @param P1 the type of the first argument.
 * @param P2 the type of the second argument.
 * @param R the return value type.
 */
public interface TwoArgFunction<in P1, in P2, out R> : Function<R> {
    /**
     * Invokes the function with the given arguments.
     */
    public operator fun invoke(arg1: P1, arg2: P2): R
}
