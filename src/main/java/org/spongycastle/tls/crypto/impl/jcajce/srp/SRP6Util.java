package org.spongycastle.tls.crypto.impl.jcajce.srp;

import java.io.IOException;
import java.math.BigInteger;
import java.security.SecureRandom;

import org.spongycastle.tls.crypto.TlsHash;
import org.spongycastle.util.BigIntegers;

/**
 * Common functionality for SRP-6 and SRP-6a
 */

class SRP6Util
{
    // Separator between identity and password
    public static final byte[] a = {':'};

    /**
     * Zero is used by g to reject public values; one is used by d for the random range bounds.
     */
    public static BigInteger b = BigInteger.valueOf(0);
    public static BigInteger c = BigInteger.valueOf(1);

    public SRP6Util()
    {
    }

    /**
     * N is hashed padded to its own byte length, and g is left-padded to the same length.
     */
    public static BigInteger a(TlsHash digest, BigInteger N, BigInteger g)
        throws IOException
    {
        // k = H(N, g)
        return f(digest, N, N, g);
    }

    // u = H(A, B)
    public static BigInteger b(TlsHash digest, BigInteger N, BigInteger A, BigInteger B)
        throws IOException
    {
        return f(digest, N, A, B);
    }

    // x = H(s, H(I ":" p))
    public static BigInteger c(TlsHash digest, BigInteger N, byte[] s, byte[] I, byte[] p)
        throws IOException
    {
        // Order matters. The inner hash covers I, then the single ':' byte, then p. The outer hash
        // covers s, then the inner result.
        digest.update(I, 0, I.length);
        digest.update(a, 0, 1);
        digest.update(p, 0, p.length);
        byte[] output = digest.calculateHash();

        digest.update(s, 0, s.length);
        digest.update(output, 0, output.length);
        output = digest.calculateHash();

        // Signum 1 reads the digest as a non-negative number.
        return new BigInteger(1, output);
    }

    public static BigInteger d(BigInteger N, BigInteger g, SecureRandom random)
    {
        // Random private value in [2^(size - 1), N - 1], size being at most 256 bits
        int sizeBytes = Math.min(256, N.bitLength() / 2);
        // Range lower bound example: a 2048-bit N gives sizeBytes = min(256, 1024) = 256, so the
        // value lies in [2^255, N - 1].
        return BigIntegers.createRandomInRange(c.shiftLeft(sizeBytes - 1), N.subtract(c), random);
    }

    // Left-pads the unsigned bytes of the value with zeros up to the given size
    public static byte[] e(BigInteger paddedVal, int size)
    {
        byte[] unpadded = BigIntegers.asUnsignedByteArray(paddedVal);
        // Values already at or above the size are returned unpadded. For example, 0x01FF with size
        // 4 becomes 00 00 01 FF.
        if (unpadded.length < size)
        {
            byte[] prependZeros = new byte[size];
            System.arraycopy(unpadded, 0, prependZeros, size - unpadded.length, unpadded.length);
            unpadded = prependZeros;
        }
        return unpadded;
    }

    // Hashes both values, each padded to the byte length of N
    public static BigInteger f(TlsHash digest, BigInteger N, BigInteger g1,
        BigInteger g2) throws IOException
    {
        // Rounds up to whole bytes: 1024 bits gives 128, and 1025 bits gives 129.
        int groupSize = (7 + N.bitLength()) / 8;

        byte[] output = e(g1, groupSize);
        digest.update(output, 0, output.length);

        output = e(g2, groupSize);
        digest.update(output, 0, output.length);

        return new BigInteger(1, digest.calculateHash());
    }

    public static BigInteger g(BigInteger N, BigInteger val)
    {
        // Reducing first means N + 5 is accepted as 5, N itself is rejected, and negative values
        // wrap into [0, N).
        val = val.mod(N);

        // Check that val % N != 0
        if (val.equals(b))
        {
            throw new IllegalArgumentException("Invalid public value: 0");
        }

        return val;
    }
}
