/*
 * Checks RevocationInfo against DER sequences holding a reason flag with an optional distribution
 * point. Parsing and re-encoding must give the exact input bytes. A lone reason leaves no
 * distribution point, and only the values 0 and 1 map to reason flags.
 */
package app.crypto.asn1;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.x509.DistributionPoint;
import org.bouncycastle.asn1.x509.DistributionPointName;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.junit.Test;

public class RevocationInfoTest {
    @Test
    public void aReasonWithADistributionPointRoundTrips() throws Exception {
        DistributionPoint point = new DistributionPoint(new DistributionPointName(
                new GeneralNames(new GeneralName(GeneralName.uniformResourceIdentifier, "http://crl.example/ca.crl"))), null, null);
        ASN1EncodableVector v = new ASN1EncodableVector();
        // The reason flag is the first element of the sequence and the distribution point the
        // second.
        v.add(ReasonFlag.fromValue(1));
        v.add(point);
        byte[] encoded = new DERSequence(v).getEncoded();

        RevocationInfo info = RevocationInfo.getInstance(ASN1Primitive.fromByteArray(encoded));

        assertEquals(point, info.getDistributionPoint());
        // Byte-for-byte equality shows that getEncoded keeps the element order and the DER form.
        assertArrayEquals(encoded, info.getEncoded());
    }

    @Test
    public void aLoneReasonHasNoDistributionPoint() throws Exception {
        byte[] encoded = new DERSequence(ReasonFlag.ZERO).getEncoded();

        RevocationInfo info = RevocationInfo.getInstance(ASN1Primitive.fromByteArray(encoded));

        // Without a second element the distribution point is null, not an empty object.
        assertNull(info.getDistributionPoint());
        assertArrayEquals(encoded, info.getEncoded());
    }

    @Test(expected = IllegalArgumentException.class)
    public void onlyZeroAndOneAreReasonFlags() {
        // fromValue(1) returns the shared ONE constant. The expected exception must come from the
        // next line; if this assertion failed, an AssertionError would fail the test instead.
        assertSame(ReasonFlag.ONE, ReasonFlag.fromValue(1));
        ReasonFlag.fromValue(2);
    }
}
