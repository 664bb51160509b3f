package garteto

import java.security.KeyPair

/**
 * The EC key pair of one automated-checkout QR request (EcKeys.generateKeyPair): its public key
 * goes to the server with the request, its private key signs the QR text shown on screen.
 */
data class KeyPairHolder(val keyPair: KeyPair)
