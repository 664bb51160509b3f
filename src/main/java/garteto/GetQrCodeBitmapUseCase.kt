package garteto

import android.graphics.Bitmap
import java.util.Base64
import javax.inject.Inject

/**
 * Draws the automated-checkout QR code for the server's code text and returns it with the text it
 * encodes. With a key pair the text is "<code>.<seconds>.<signature>": the current Unix time and
 * the hex ECDSA signature, by the pair's private key, of the code followed by that time. So each
 * call gives a fresh code that a scanner knowing the public key sent with the request can check.
 * Without a key pair the code is encoded as it is.
 */
class GetQrCodeBitmapUseCase @Inject constructor(
    private val qrCodeGenerator: QrCodeGenerator,
    private val ecKeys: EcKeys
) {
    operator fun invoke(text: String?, keyPair: KeyPairHolder?): Pair<Bitmap, String> {
        val code = text ?: throw IllegalStateException("The checkout code is missing. Please try again.")
        val qrText = if (keyPair == null) code else {
            val seconds = System.currentTimeMillis() / 1000
            val payload = Base64.getEncoder().encodeToString("$code$seconds".toByteArray())
            "$code.$seconds.${ecKeys.signEcdsa(payload, keyPair.keyPair.private)}"
        }
        return Pair(qrCodeGenerator.generate(qrText), qrText)
    }
}
