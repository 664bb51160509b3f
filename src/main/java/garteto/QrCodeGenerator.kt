package garteto

import android.graphics.Bitmap
import javax.inject.Inject

class QrCodeGenerator @Inject constructor() {
    fun generate(qrCodeText: String): Bitmap {
        // Produces a 1000 by 1000 image with error correction level M.
        return QrCode.from(qrCodeText)
            .to(ImageType.GIF)
            .withSize(1000, 1000)
            .withErrorCorrection(ErrorCorrectionLevel.M)
            .bitmap()
    }
}
