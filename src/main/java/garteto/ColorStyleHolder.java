/*
 * Builds the text styling for a date picker from the style that the theme's materialCalendarStyle
 * attribute names. It reads seven text appearance resource IDs and one text color from that style.
 * Each appearance is turned into a TextAppearance, and a Paint is set to the text color's default
 * color. resolveOrThrow throws if the theme lacks the attribute, and an appearance attribute that
 * is missing passes resource ID 0 to TextAppearance.from.
 */
package garteto;

import com.google.android.material.R;
import com.google.android.material.datepicker.MaterialCalendar;
import com.google.android.material.resources.MaterialAttributes;
import com.google.android.material.resources.MaterialResources;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Paint;

public final class ColorStyleHolder {

    public final TextAppearance headlineAppearance;
    public final TextAppearance titleAppearance;
    public final TextAppearance bodyAppearance;
    public final TextAppearance labelAppearance;
    public final TextAppearance captionAppearance;
    public final TextAppearance subtitleAppearance;
    public final TextAppearance overlineAppearance;
    /**
     * A Paint that carries only the style's default text color.
     */
    public final Paint paint;

    public ColorStyleHolder(Context context) {

        // The attributes are read from the style the theme's materialCalendarStyle names. Every read below
        // must happen before the array is recycled.
        TypedArray colorStyle = context.obtainStyledAttributes(MaterialAttributes.resolveOrThrow(context, R.attr.materialCalendarStyle,
                MaterialCalendar.class.getCanonicalName()), StyleableIds.COLOR_STYLE);
        headlineAppearance = TextAppearance.from(context, colorStyle.getResourceId(StyleableIds.HEADLINE_APPEARANCE, 0));
        titleAppearance = TextAppearance.from(context, colorStyle.getResourceId(StyleableIds.TITLE_APPEARANCE, 0));
        bodyAppearance = TextAppearance.from(context, colorStyle.getResourceId(StyleableIds.BODY_APPEARANCE, 0));
        labelAppearance = TextAppearance.from(context, colorStyle.getResourceId(StyleableIds.LABEL_APPEARANCE, 0));
        // The color list is read before recycle on the line below, and it is kept only to set the
        // paint's color.
        ColorStateList textColor = MaterialResources.getColorStateList(context, colorStyle, StyleableIds.TEXT_COLOR);
        captionAppearance = TextAppearance.from(context, colorStyle.getResourceId(StyleableIds.CAPTION_APPEARANCE, 0));
        subtitleAppearance = TextAppearance.from(context, colorStyle.getResourceId(StyleableIds.SUBTITLE_APPEARANCE, 0));
        overlineAppearance = TextAppearance.from(context, colorStyle.getResourceId(StyleableIds.OVERLINE_APPEARANCE, 0));

        this.paint = new Paint();
        // getDefaultColor ignores view states, so the paint uses a single color whatever state it
        // is drawn in.
        paint.setColor(textColor.getDefaultColor());
        colorStyle.recycle();
    }
}
