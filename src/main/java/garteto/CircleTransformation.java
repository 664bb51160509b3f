/*
 * Picasso transformation that center-crops a bitmap to a square and draws it as a circle over a
 * slightly larger border circle. The border is white or the image border color. When the
 * FEA_HOME_DONOTROUNDIMAGES feature flag is set, the source is returned untouched.
 */
package garteto;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.blackboard.mobileorder.R;
import com.squareup.picasso.Transformation;

public class CircleTransformation implements Transformation
{
    public int borderWidth = 0;
    public boolean whiteBorder = false;

    public CircleTransformation(int borderWidth, boolean whiteBorder)
    {
        this.borderWidth = borderWidth;
        this.whiteBorder = whiteBorder;
    }

    @Override
    public Bitmap transform(Bitmap source)
    {
        if(FeatureFlags.hasFeatureWithKey("FEA_HOME_DONOTROUNDIMAGES")){
            return source;
        }

        // For example, a 300x200 source gives size 200, x offset 50, y offset 0 and radius 100.
        int size = Math.min(source.getWidth(), source.getHeight());

        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;
        float radius = size / (float) 2;

        Bitmap squaredBitmap = Bitmap.createBitmap(source, x, y, size, size);
        // The source is recycled only when the crop produced a distinct bitmap, so the bitmap
        // still in use is not freed.
        if (squaredBitmap != source) {
            source.recycle();
        }

        Bitmap bitmap = Bitmap.createBitmap(size, size, source.getConfig());

        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        BitmapShader shader = new BitmapShader(squaredBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(shader);
        paint.setAntiAlias(true);

        Paint border = new Paint();
        if(whiteBorder){
            border.setColor(AppUtilities.getColor(R.color.white));
        }else{
            border.setColor(AppUtilities.getColor(R.color.imageBorder));
        }

        border.setAntiAlias(true);
        // The border is drawn at full radius first, then the image at radius minus borderWidth on
        // top, which leaves a ring borderWidth pixels wide. With borderWidth 0, the image covers
        // the border entirely.
        canvas.drawCircle(radius, radius, radius, border);
        canvas.drawCircle(radius, radius, radius-borderWidth, paint);

        // The shader's pixels are already drawn into bitmap, so the cropped square can be
        // released.
        squaredBitmap.recycle();

        return bitmap;
    }

    @Override
    public String key()
    {
        return "circle";
    }
}
