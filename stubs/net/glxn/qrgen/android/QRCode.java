package net.glxn.qrgen.android;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

import net.glxn.qrgen.core.image.ImageType;

/**
 * Stand-in for the QRGen library's Android builder (net.glxn.qrgen, which no registry here
 * serves), over the served ZXing core encoder: QRCode.from(text), then the size and error
 * correction, then bitmap() draws the code black on white. Only the members the app calls.
 */
public class QRCode {

    private final String text;
    private ImageType imageType = ImageType.PNG;
    private int width = 125;
    private int height = 125;
    private final Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);

    protected QRCode(String text) {
        this.text = text;
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
    }

    public static QRCode from(String text) {
        return new QRCode(text);
    }

    public QRCode to(ImageType format) {
        this.imageType = format;
        return this;
    }

    public QRCode withSize(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    public QRCode withErrorCorrection(ErrorCorrectionLevel level) {
        hints.put(EncodeHintType.ERROR_CORRECTION, level);
        return this;
    }

    /**
     * The code as a width x height bitmap. Text that can't be encoded throws
     * IllegalArgumentException, as the library does.
     */
    public Bitmap bitmap() {
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(text, com.google.zxing.BarcodeFormat.QR_CODE, width, height, hints);
        } catch (WriterException e) {
            throw new IllegalArgumentException("Failed to create QR image from text due to underlying exception", e);
        }
        int w = matrix.getWidth();
        int h = matrix.getHeight();
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            int row = y * w;
            for (int x = 0; x < w; x++) {
                pixels[row + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }
}
