package garteto;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;

/**
 * The text size and colour a style resource sets. A style id of 0 reads the theme's values.
 */
public final class TextAppearance {
    public final int styleResId;
    public final float textSize;
    public final ColorStateList textColor;

    public TextAppearance(int styleResId, float textSize, ColorStateList textColor) {
        this.styleResId = styleResId;
        this.textSize = textSize;
        this.textColor = textColor;
    }

    public static TextAppearance from(Context context, int styleResId) {
        // obtainStyledAttributes needs the attribute ids in ascending order: textSize before textColor.
        TypedArray attributes = context.obtainStyledAttributes(styleResId, new int[] {android.R.attr.textSize, android.R.attr.textColor});
        float textSize = attributes.getDimension(0, 0f);
        ColorStateList textColor = attributes.getColorStateList(1);
        attributes.recycle();
        return new TextAppearance(styleResId, textSize, textColor);
    }
}
