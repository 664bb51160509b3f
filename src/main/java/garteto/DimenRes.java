/*
 * Exposes a single compile-time int constant for other code to reference.
 */
package garteto;

public final class DimenRes {
    public static final int dimenResId = 2131165457;
}
