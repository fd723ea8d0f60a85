package app.pki;

import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;

/**
 * One entry of the fourth optional field of a {@link PkiMessage}, read from its ASN.1 sequence.
 */
public class OptionalEntry extends ASN1Object {
    private ASN1Sequence sequence;

    /**
     * Returns an existing OptionalEntry as is, null for null, and otherwise wraps the object read
     * through ASN1Sequence.getInstance.
     */
    public static OptionalEntry getInstance(Object obj) {
        if (obj instanceof OptionalEntry) {
            return (OptionalEntry) obj;
        }
        if (obj != null) {
            return new OptionalEntry(ASN1Sequence.getInstance(obj));
        }
        return null;
    }

    private OptionalEntry(ASN1Sequence sequence) {
        this.sequence = sequence;
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        return sequence;
    }
}
