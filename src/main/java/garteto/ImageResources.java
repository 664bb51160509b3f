/*
 * Holds one integer constant for a placeholder image resource identifier.
 */
package garteto;

public final class ImageResources {
    public static final int placeholderImage = 2131232042;
}
