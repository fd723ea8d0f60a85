/*
 * Checks the two public-key decoders. EcPointDecoder reads a SEC-encoded curve point in either
 * form and refuses an unknown prefix. RawPublicKeyDecoder reads a Diffie-Hellman public value as
 * an unsigned big-endian number the length of the group's modulus. It does this even when the
 * stream delivers it over several partial reads.
 */
package app.crypto;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;

import org.bouncycastle.asn1.sec.SECNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.agreement.DHStandardGroups;
import org.bouncycastle.crypto.params.DHParameters;
import org.bouncycastle.crypto.params.DHPublicKeyParameters;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.junit.Test;

public class PublicKeyDecodersTest {
    /**
     * secp256r1 has 32-byte coordinates, which fixes the encoded lengths checked below.
     */
    private static final X9ECParameters CURVE = SECNamedCurves.getByName("secp256r1");

    @Test
    public void anEcPointIsReadInCompressedAndUncompressedForm() throws IOException {
        EcPointDecoder decoder = new EcPointDecoder(new ECDomainParameters(CURVE));

        byte[] compressed = CURVE.getG().getEncoded(true);
        byte[] uncompressed = CURVE.getG().getEncoded(false);
        // Compressed form is 1 prefix byte plus x (1 + 32 = 33). Uncompressed form adds y (1 + 32
        // + 32 = 65).
        assertEquals(33, compressed.length);
        assertEquals(65, uncompressed.length);

        ECPublicKeyParameters fromCompressed = (ECPublicKeyParameters) decoder.readKey(new ByteArrayInputStream(compressed));
        ECPublicKeyParameters fromUncompressed = (ECPublicKeyParameters) decoder.readKey(new ByteArrayInputStream(uncompressed));
        // Both forms must decode to the same point, the curve's generator.
        assertEquals(CURVE.getG(), fromCompressed.getQ());
        assertEquals(CURVE.getG(), fromUncompressed.getQ());
    }

    @Test(expected = IOException.class)
    public void anUnknownPointEncodingIsRefused() throws IOException {
        // Prefix 5 is none of the SEC prefixes 2, 3 (compressed) or 4 (uncompressed), so readKey
        // has to throw IOException rather than return a key.
        new EcPointDecoder(new ECDomainParameters(CURVE)).readKey(new ByteArrayInputStream(new byte[]{5, 1, 2}));
    }

    @Test
    public void aRawKeyIsReadAsAnUnsignedNumberOfTheModulusLength() throws IOException {
        DHParameters params = DHStandardGroups.rfc3526_2048;
        // This computes g^12345 mod p, so y is a valid public value in the group.
        BigInteger y = params.getG().modPow(BigInteger.valueOf(12345), params.getP());
        DHPublicKeyParameters read = (DHPublicKeyParameters) new RawPublicKeyDecoder(params).readKey(new ByteArrayInputStream(rawKey(y)));

        assertEquals(y, read.getY());
        // The decoder attaches the group parameters it was built with to the key it returns.
        assertEquals(params, read.getParameters());
    }

    @Test
    public void aRawKeyArrivingInSeveralReadsIsReadWhole() throws IOException {
        DHParameters params = DHStandardGroups.rfc3526_2048;
        BigInteger y = params.getG().modPow(BigInteger.valueOf(12345), params.getP());
        // A network stream hands over at most 100 bytes per read.
        InputStream network = new FilterInputStream(new ByteArrayInputStream(rawKey(y))) {
            @Override
            public int read(byte[] b, int off, int len) throws IOException {
                // Each read is capped at 100 bytes, so the 256 key bytes arrive as 100, 100 and
                // 56. A decoder that trusts a single read would get a truncated number.
                return super.read(b, off, Math.min(len, 100));
            }
        };

        DHPublicKeyParameters read = (DHPublicKeyParameters) new RawPublicKeyDecoder(params).readKey(network);

        assertEquals(y, read.getY());
    }

    /** The key as a 2048-bit group's 256 bytes, big-endian with leading zero bytes. */
    private static byte[] rawKey(BigInteger y) {
        // toByteArray is two's-complement. When the top bit is set it prepends a 0 sign byte,
        // giving 257 bytes, and the start index skips it.
        byte[] raw = y.toByteArray();
        byte[] key = new byte[256];
        int start = raw.length > 256 ? 1 : 0;
        // The value is right-aligned in 256 bytes. For example, a 255-byte value is copied to
        // offset 1 and leaves one leading zero.
        System.arraycopy(raw, start, key, 256 - (raw.length - start), raw.length - start);
        return key;
    }
}
