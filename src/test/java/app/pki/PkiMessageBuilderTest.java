/*
 * Checks how PkiMessageBuilder lays out its DER sequence. The version comes first only when it is
 * not the default. Then come sender, recipient, timestamp and payload. After those, each optional
 * field that was set appears as a context-tagged element under its own tag number. The encoding
 * must also survive a parse and re-encode unchanged.
 */
package app.pki;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERUTF8String;
import org.bouncycastle.asn1.cmp.PKIFreeText;
import org.bouncycastle.asn1.x509.GeneralName;
import org.junit.Test;

public class PkiMessageBuilderTest {

    /**
     * This builder holds only the four required parts, so each test adds just the optionals or
     * version it checks.
     */
    private static PkiMessageBuilder builder() {
        SenderInfo sender = SenderInfo.getInstance(new DERSequence(new DERUTF8String("sender")));
        Payload payload = Payload.getInstance(new DERSequence(new DERUTF8String("payload")));
        return new PkiMessageBuilder(sender, new GeneralName(GeneralName.dNSName, "recipient.example"),
                new ASN1Integer(1700000000L), payload);
    }

    @Test
    public void buildWritesTheRequiredFieldsThenTheTaggedOptionals() throws Exception {
        PkiMessageBuilder builder = builder();
        builder.setFirstOptional(new PKIFreeText("note"));
        // The second and third optionals stay unset, so the output should carry tags 0 and 3 and
        // nothing in between.
        builder.setFourthOptionalArray(new OptionalEntry[]{
                OptionalEntry.getInstance(new DERSequence(new DERUTF8String("entry")))});

        PkiMessage message = builder.build();
        ASN1Sequence seq = ASN1Sequence.getInstance(ASN1Primitive.fromByteArray(message.getEncoded()));

        // The default version is left out: sender, recipient, timestamp, payload, [0], [3].
        assertEquals(6, seq.size());
        // Index 0 holds the sender, not an INTEGER, so the default version was left out.
        assertFalse(seq.getObjectAt(0) instanceof ASN1Integer);
        assertEquals(GeneralName.getInstance(seq.getObjectAt(1)).getName().toString(), "recipient.example");
        assertEquals(0, ((ASN1TaggedObject) seq.getObjectAt(4)).getTagNo());
        // The tagged elements keep their own tag numbers. An unset optional leaves no gap or
        // placeholder.
        assertEquals(3, ((ASN1TaggedObject) seq.getObjectAt(5)).getTagNo());
        // PkiMessage.getInstance on the parsed sequence re-encodes to the same bytes, so parsing
        // keeps every field and its tag.
        assertArrayEquals(message.getEncoded(), PkiMessage.getInstance(seq).getEncoded());
    }

    @Test
    public void aVersionOtherThanTheDefaultComesFirst() throws Exception {
        PkiMessageBuilder builder = builder();
        builder.setVersion(2);

        ASN1Sequence seq = ASN1Sequence.getInstance(builder.build().toASN1Primitive());

        // Five elements: the explicit version plus the four required parts, with no optionals set.
        assertEquals(5, seq.size());
        assertEquals(new ASN1Integer(2), seq.getObjectAt(0));
    }
}
