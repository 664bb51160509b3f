/*
 * Two overrides work from the same row positions: getItemOffsets reserves space under rows, and
 * onDraw paints the drawable into exactly that space. Both skip the last adapter row and detached
 * views. A null drawable turns off both the gap and the drawing.
 */
package garteto;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Puts the given drawable between the rows of a vertical list: each row but the last gets a gap
 * below it as high as the drawable, and the drawable is drawn across the gap.
 */
public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {

    public final Drawable divider;

    public ItemSpacingDecoration(Context context, int drawableRes) {
        this.divider = ContextCompat.getDrawable(context, drawableRes);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Example: 5 items and a 2px drawable. Positions 0 to 3 get a 2px bottom offset, and
        // position 4 gets none. NO_POSITION covers views being removed.
        if (divider == null || position == RecyclerView.NO_POSITION || position == state.getItemCount() - 1) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        outRect.set(0, 0, 0, divider.getIntrinsicHeight());
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        if (divider == null) return;
        // The divider spans only the content width, inside the list's left and right padding.
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            // Must match the rows getItemOffsets left without a gap, or the drawable would overlap
            // the next row.
            if (position == RecyclerView.NO_POSITION || position == state.getItemCount() - 1) continue;
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The gap begins below the row's bottom margin, because the offset is added outside
            // the margin.
            int top = child.getBottom() + params.bottomMargin;
            divider.setBounds(left, top, right, top + divider.getIntrinsicHeight());
            divider.draw(canvas);
        }
    }
}
