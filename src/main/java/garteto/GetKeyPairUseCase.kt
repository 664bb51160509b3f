package garteto

import javax.inject.Inject

/**
 * A new EC key pair for one QR request. Throws when the device can't make one.
 */
class GetKeyPairUseCase @Inject constructor(private val ecKeys: EcKeys) {
    operator fun invoke(): KeyPairHolder = ecKeys.generateKeyPair()
}
