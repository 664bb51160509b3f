package org.spongycastle.tls.crypto.impl.jcajce.srp;

import java.io.IOException;
import java.math.BigInteger;

import org.spongycastle.tls.crypto.TlsHash;

/**
 * Generates new SRP verifier for user
 */
public class SRP6VerifierGenerator
{
    // modulus N
    public BigInteger a;
    // generator g
    public BigInteger b;
    public TlsHash c;

    /**
     * Computes v = g^x mod N with the same x derivation the client uses, so both sides agree.
     * Fields a, b and c must be set first.
     */
    public BigInteger a(byte[] salt, byte[] identity, byte[] password) throws IOException
    {
        BigInteger x = SRP6Util.c(c, a, salt, identity, password);
        return b.modPow(x, a);
    }
}
