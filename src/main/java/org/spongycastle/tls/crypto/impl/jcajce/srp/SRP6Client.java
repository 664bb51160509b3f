package org.spongycastle.tls.crypto.impl.jcajce.srp;

import java.io.IOException;
import java.math.BigInteger;
import java.security.SecureRandom;

import org.spongycastle.tls.crypto.SRP6Group;
import org.spongycastle.tls.crypto.TlsHash;

/*
 * Implements the client side SRP-6a protocol. Note that this class is stateful, and therefore NOT
 * threadsafe.
 */
public class SRP6Client
{
    // a: modulus N, b: generator g, c: private value a, d: public value A
    public BigInteger a, b, c, d;
    // server's public value B
    public BigInteger e;
    // x = H(s, H(I ":" P))
    public BigInteger f;
    // u = H(A, B)
    public BigInteger g;
    // shared secret S
    public BigInteger h;

    public TlsHash i;
    public SecureRandom j;

    public SRP6Client()
    {
    }

    /** Calculates the shared secret
     * @throws IOException */
    public final BigInteger a()
        throws IOException
    {
        // Computes S = (B - k*g^x)^(a + u*x) mod N, where k = H(N, g). Fields f (x), c (a) and g
        // (u) must already be set.
        BigInteger k = SRP6Util.a(i, a, b);
        BigInteger aux = (g.multiply(f)).add(c);
        BigInteger tmp = b.modPow(f, a).multiply(k).mod(a);
        // BigInteger.mod never returns a negative value, so the base stays in [0, N) even when B
        // is below k*g^x mod N.
        return (e.subtract(tmp).mod(a)).modPow(aux, a);
    }

    /** Validates the server's public value and computes the shared secret */
    public BigInteger b(BigInteger B)
        throws IOException
    {
        // B is reduced mod N; a B that is 0 mod N is rejected with IllegalArgumentException.
        this.e = SRP6Util.g(a, B);

        // u hashes A (field d), so c(s, I, P) must run before this.
        this.g = SRP6Util.b(i, a, d, this.e);
        this.h = a();
        return h;
    }

    /** Generates client's credentials given the client's salt, identity and password */
    public BigInteger c(byte[] s, byte[] I, byte[] P)
        throws IOException
    {
        // Call order is d or e first, then c, then b.
        this.f = SRP6Util.c(i, a, s, I, P);
        this.c = f();
        this.d = b.modPow(c, a);
        return d;
    }

    /** Initialises the client to begin new authentication attempt */
    public void d(BigInteger N, BigInteger g, TlsHash digest, SecureRandom random)
    {
        this.a = N;
        this.b = g;
        this.i = digest;
        this.j = random;
    }

    public void e(SRP6Group group, TlsHash digest, SecureRandom random)
    {
        // The arguments follow d(N, g, ...), so group.getN() is the modulus and group.getG() the
        // generator.
        d(group.getN(), group.getG(), digest, random);
    }

    /** Generates the client's random private value */
    public BigInteger f()
    {
        return SRP6Util.d(a, b, j);
    }
}
