/*
 * Holds one integer constant, a layout resource ID written as a literal.
 */
package garteto;

public final class ContentIds {

    public static final int contentLayoutId = 2130903183;
}
