/*
 * Integer constants that name three color resource identifiers.
 */
package garteto;

public final class ColorResources2 {
    public static final int accentColor = 2131034194;
    public static final int cardBackgroundColor = 2131034184;
    public static final int dividerColor = 2131034189;
}
