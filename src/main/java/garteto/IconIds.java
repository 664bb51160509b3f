/*
 * Holds four integer constants, icon resource IDs written as literal numbers.
 */
package garteto;

public final class IconIds {

    public static final int iconArrow = 2131230867;

    public static final int iconCheck = 2131231041;

    public static final int iconClose = 2131231116;

    public static final int iconInfo = 2131231323;
}
