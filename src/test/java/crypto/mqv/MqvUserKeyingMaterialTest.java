/*
 * Round-trips MQV user keying material through DER bytes and back. It checks that the optional
 * added UKM is left out of the sequence when null, and that material can be read from an
 * explicitly tagged object. Input that is not ASN.1 must be rejected with
 * IllegalArgumentException.
 */
package crypto.mqv;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.cms.OriginatorPublicKey;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x9.X9ObjectIdentifiers;
import org.junit.Test;

public class MqvUserKeyingMaterialTest {

    /**
     * Builds a new but equal key on each call, so the assertions rely on ASN.1 value equality, not
     * identity.
     */
    private static OriginatorPublicKey key() {
        return new OriginatorPublicKey(new AlgorithmIdentifier(X9ObjectIdentifiers.id_ecPublicKey), new byte[]{4, 1, 2, 3});
    }

    @Test
    public void encodingAndParsingGiveBackTheSameKeyingMaterial() throws Exception {
        MqvUserKeyingMaterial ukm = new MqvUserKeyingMaterial(key(), new DEROctetString(new byte[]{9, 8, 7}));

        byte[] encoded = ukm.getEncoded();
        MqvUserKeyingMaterial parsed = MqvUserKeyingMaterial.getInstance(ASN1Primitive.fromByteArray(encoded));

        assertEquals(key(), parsed.getEphemeralPublicKey());
        assertArrayEquals(new byte[]{9, 8, 7}, parsed.getAddedUkm().getOctets());
        // Re-encoding the parsed value must give the same bytes, so encoding is repeatable.
        assertArrayEquals(encoded, parsed.getEncoded());
    }

    @Test
    public void addedUkmIsLeftOutWhenAbsentAndReadFromATaggedObject() throws Exception {
        MqvUserKeyingMaterial ukm = new MqvUserKeyingMaterial(key(), null);
        // With no added UKM, the sequence holds only the ephemeral key.
        assertEquals(1, ((ASN1Sequence) ukm.toASN1Primitive()).size());

        // Wraps the material under explicit tag 1, and getTagged with explicit true unwraps it
        // again.
        MqvUserKeyingMaterial tagged = MqvUserKeyingMaterial.getTagged(new DERTaggedObject(true, 1, ukm), true);
        assertEquals(key(), tagged.getEphemeralPublicKey());
        assertNull(tagged.getAddedUkm());
    }

    @Test(expected = IllegalArgumentException.class)
    public void anythingButASequenceIsRejected() {
        // A plain String is no ASN.1 structure.
        MqvUserKeyingMaterial.getInstance("not asn.1");
    }
}
