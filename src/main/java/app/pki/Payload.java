package app.pki;

import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;

/**
 * The payload field of a {@link PkiMessage}, read from its ASN.1 sequence.
 */
public class Payload extends ASN1Object {
    private ASN1Sequence sequence;

    /**
     * Returns an existing Payload as is, null for null, and otherwise wraps the object read
     * through ASN1Sequence.getInstance.
     */
    public static Payload getInstance(Object obj) {
        if (obj instanceof Payload) {
            return (Payload) obj;
        }
        if (obj != null) {
            return new Payload(ASN1Sequence.getInstance(obj));
        }
        return null;
    }

    private Payload(ASN1Sequence sequence) {
        this.sequence = sequence;
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        return sequence;
    }
}
