/*
 * Builds one plain Toast from chained settings: show() puts the message in a TextView padded by 12
 * dp, on a GradientDrawable of the given colour and corner radius (in dp, scaled by screen
 * density), then applies the duration and gravity.
 */
package garteto;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Stand-in for the styled-toast library the app shows its banners with, which no registry serves
 * here: a plain Toast whose text view takes the given colours, corner radius and gravity. Only the
 * members the app calls.
 */
public class Toaster {

    public static class Builder {
        private final Context context;
        private String message = "";
        private int textColor;
        private int backgroundColor;
        private int duration = Toast.LENGTH_SHORT;
        private float cornerRadius;
        private int gravity;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setTextColor(int color) {
            this.textColor = color;
            return this;
        }

        public Builder setBackgroundColor(int color) {
            this.backgroundColor = color;
            return this;
        }

        /** 0 is a short toast, 1 a long one. */
        public Builder setDuration(int duration) {
            this.duration = duration == 0 ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG;
            return this;
        }

        public Builder setCornerRadius(int radius) {
            this.cornerRadius = radius * context.getResources().getDisplayMetrics().density;
            return this;
        }

        public Builder setAnimated() {
            return this;
        }

        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public void show() {
            TextView text = new TextView(context);
            text.setText(message);
            text.setTextColor(textColor);
            int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
            text.setPadding(padding, padding, padding, padding);
            GradientDrawable background = new GradientDrawable();
            background.setColor(backgroundColor);
            background.setCornerRadius(cornerRadius);
            text.setBackground(background);
            Toast toast = new Toast(context);
            toast.setView(text);
            toast.setDuration(duration);
            toast.setGravity(gravity, 0, 0);
            toast.show();
        }
    }
}
