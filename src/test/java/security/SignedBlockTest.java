/*
 * The test builds a DER SEQUENCE of an algorithm identifier and a bit string, parses it with
 * SignedBlock.fromObject, and reads back both parts. It checks that getEncoded returns the same
 * bytes as the input. It also checks that fromObject returns a SignedBlock given to it unchanged
 * and maps null to null.
 */
package security;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.junit.Test;

public class SignedBlockTest {
    @Test
    public void readsTheAlgorithmAndSignatureAndReEncodesTheInput() throws Exception {
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(new AlgorithmIdentifier(PKCSObjectIdentifiers.sha256WithRSAEncryption));
        v.add(new DERBitString(new byte[]{1, 2, 3, 4}));
        // The sequence order is the algorithm first, then the signature, which is the order the
        // assertions below read.
        byte[] encoded = new DERSequence(v).getEncoded();

        SignedBlock block = SignedBlock.fromObject(ASN1Primitive.fromByteArray(encoded));

        assertEquals(PKCSObjectIdentifiers.sha256WithRSAEncryption, block.getAlgorithm().getAlgorithm());
        // The bit string has no unused bits, so its octets are the four bytes given.
        assertArrayEquals(new byte[]{1, 2, 3, 4}, block.getSignature().getOctets());
        // Re-encoding must match the input byte for byte, which holds because the input was
        // DER-encoded.
        assertArrayEquals(encoded, block.getEncoded());
        assertSame(block, SignedBlock.fromObject(block));
        assertNull(SignedBlock.fromObject(null));
    }
}
