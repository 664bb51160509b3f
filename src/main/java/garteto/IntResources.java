/*
 * Exposes a single compile-time int constant named resId for other code.
 */
package garteto;

public final class IntResources {
    public static final int resId = 2131755096;
}
