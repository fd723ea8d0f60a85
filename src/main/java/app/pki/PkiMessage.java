package app.pki;

import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;

/**
 * The message PkiMessageBuilder puts together: the sequence of its fields in build order.
 */
public class PkiMessage extends ASN1Object {
    private ASN1Sequence sequence;

    /**
     * Returns an existing PkiMessage as is, null for null, and otherwise wraps the object read
     * through ASN1Sequence.getInstance.
     */
    public static PkiMessage getInstance(Object obj) {
        if (obj instanceof PkiMessage) {
            return (PkiMessage) obj;
        }
        if (obj != null) {
            return new PkiMessage(ASN1Sequence.getInstance(obj));
        }
        return null;
    }

    private PkiMessage(ASN1Sequence sequence) {
        this.sequence = sequence;
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        return sequence;
    }
}
