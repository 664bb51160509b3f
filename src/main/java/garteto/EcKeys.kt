/*
 * Generates elliptic-curve key pairs through the "SC" provider, exports a public key's point as
 * two Base64 strings, and signs Base64-decoded input with ECDSA, returning uppercase hex. Key
 * pairs travel wrapped in KeyPairHolder. signEcdsa looks up the provider by the name "SC", which
 * generateKeyPair registers.
 */
package garteto

import java.security.InvalidAlgorithmParameterException
import java.security.KeyPairGenerator
import java.security.NoSuchAlgorithmException
import java.security.NoSuchProviderException
import java.security.PrivateKey
import java.security.SecureRandom
import java.security.Security
import java.security.Signature
import java.security.interfaces.ECPublicKey
import java.util.Base64
import com.google.android.gms.common.util.Hex

import javax.inject.Inject

import org.spongycastle.jce.ECNamedCurveTable
import org.spongycastle.jce.provider.BouncyCastleProvider
import org.spongycastle.jce.spec.ECNamedCurveParameterSpec

class EcKeys @Inject constructor() {

    @Throws(InvalidAlgorithmParameterException::class, NoSuchAlgorithmException::class, NoSuchProviderException::class)
    fun generateKeyPair(): KeyPairHolder {
        // Runs on every call; insertProviderAt returns -1 and changes nothing when a provider with
        // the same name is already installed.
        Security.insertProviderAt(BouncyCastleProvider(), 1)
        val ecSpec: ECNamedCurveParameterSpec = ECNamedCurveTable.getParameterSpec("secp128r1")
        val g: KeyPairGenerator = KeyPairGenerator.getInstance("EC", "SC")
        g.initialize(ecSpec, SecureRandom())
        return KeyPairHolder(g.genKeyPair())
    }

    fun encodePublicKey(keyPairHolder: KeyPairHolder?): Pair<String, String> {
        // The cast throws if the holder, its key pair or its public key is null, even though the
        // parameter is nullable.
        val publicKey = (keyPairHolder?.keyPair?.public as ECPublicKey)
        // toByteArray yields minimal two's-complement bytes, so a coordinate can gain a leading
        // zero byte (0x80 becomes 00 80) or come out shorter than the field size.
        val xBytes = publicKey.w.affineX.toByteArray()
        val yBytes = publicKey.w.affineY.toByteArray()
        return Pair(
            Base64.getEncoder().encodeToString(xBytes),
            Base64.getEncoder().encodeToString(yBytes)
        )
    }

    fun signEcdsa(payload: String, key: PrivateKey): String {
        val sig: Signature = Signature.getInstance("SHA1withECDSA", "SC")
        sig.initSign(key)
        // The payload must be Base64, or decode throws IllegalArgumentException; the decoded bytes
        // are what get signed.
        sig.update(Base64.getDecoder().decode(payload))
        val signature: ByteArray = sig.sign()
        // Two uppercase hex characters per signature byte.
        val encodeToString = Hex.bytesToStringUppercase(signature)
        return encodeToString
    }
}
