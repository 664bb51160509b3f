package garteto

/**
 * Computes a digest of the bytes fed to it; digest() returns it and starts over.
 */
internal interface Digester {
    fun update(input: ByteArray, offset: Int, length: Int)

    fun digest(): ByteArray
}
