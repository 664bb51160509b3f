package org.spongycastle.tls.crypto.impl.jcajce.srp;

import java.io.IOException;
import java.math.BigInteger;
import java.security.SecureRandom;

import org.spongycastle.tls.crypto.SRP6Group;
import org.spongycastle.tls.crypto.TlsHash;

/*
 * Implements the server side SRP-6a protocol. Note that this class is stateful,
 * and therefore NOT threadsafe.
 */
public class SRP6Server
{

    // modulus N
    public BigInteger a;
    // generator g
    public BigInteger b;
    // verifier v
    public BigInteger c;
    // client's public value A
    public BigInteger f;
    // server's private value b
    public BigInteger g;
    // server's public value B
    public BigInteger h;
    // u = H(A, B)
    public BigInteger i;
    // shared secret S
    public BigInteger j;

    public SecureRandom d;
    public TlsHash e;

    public SRP6Server()
    {
        super();
    }

    /** Validates the client's public value and computes the shared secret */
    public BigInteger b(BigInteger clientPublicValue)
        throws IOException
    {
        // A is reduced mod N; an A that is 0 mod N is rejected before u or S is computed.
        this.f = SRP6Util.g(this.a, clientPublicValue);
        // u hashes B (field h), so c() must run before this.
        this.i = SRP6Util.b(this.e, this.a, this.f, this.h);
        this.j = a();
        return this.j;
    }

    public final BigInteger a()
    {
        // Computes S = (A * v^u)^b mod N, using the verifier c, u in i and the private value in g.
        BigInteger oneSidedValue = c.modPow(i, a);
        BigInteger otherSidedValue = oneSidedValue.multiply(f).mod(a);
        return otherSidedValue.modPow(g, a);
    }

    /** Generates the server's private value and returns B = k*v + g^b mod N */
    public BigInteger c()
        throws IOException
    {
        // Computes B = k*v + g^b mod N. k*v is reduced first, and the final mod keeps B below N.
        BigInteger k = SRP6Util.a(e, a, b);
        BigInteger kv = k.multiply(c).mod(a);
        this.g = f();
        this.h = b.modPow(g, a).add(kv).mod(a);

        return this.h;
    }

    public void d(BigInteger modulus, BigInteger generator, BigInteger verifier, TlsHash digest,
        SecureRandom random)
    {
        // Must run, directly or through e, before c() or b().
        this.a = modulus;
        this.b = generator;
        this.c = verifier;
        this.d = random;
        this.e = digest;
    }

    public void e(SRP6Group group, BigInteger verifier, TlsHash digest, SecureRandom random)
    {
        // The arguments follow d(modulus, generator, ...), so group.getN() is N and group.getG() is g.
        d(group.getN(), group.getG(), verifier, digest, random);
    }

    /** Generates the server's random private value */
    public BigInteger f()
    {
        return SRP6Util.d(a, b, d);
    }
}
