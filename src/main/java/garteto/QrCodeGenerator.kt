/*
 * Renders text as a 1000 by 1000 QR code bitmap through the QRGen library, using error-correction
 * level M, which tolerates about 15 percent damage.
 */
package garteto

import android.graphics.Bitmap
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import javax.inject.Inject
import net.glxn.qrgen.android.QRCode
import net.glxn.qrgen.core.image.ImageType

class QrCodeGenerator @Inject constructor() {
    fun generate(qrCodeText: String): Bitmap {
        return QRCode.from(qrCodeText)
            .to(ImageType.GIF)
            .withSize(1000, 1000)
            .withErrorCorrection(ErrorCorrectionLevel.M)
            .bitmap()
    }
}
