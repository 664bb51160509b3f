/*
 * Wraps a JDK MessageDigest for the named algorithm as a Digester, passing byte-range updates and
 * the final digest call straight through; getInstance throws for an unknown algorithm name.
 */
package garteto

import java.security.MessageDigest

/**
 * Creates a [Digester] instance for the given [algorithm].
 */
internal fun create(algorithm: String): Digester = object : Digester {
    private val messageDigest = MessageDigest.getInstance(algorithm)

    override fun update(input: ByteArray, offset: Int, length: Int) {
        messageDigest.update(input, offset, length)
    }

    override fun digest(): ByteArray = messageDigest.digest()
}
