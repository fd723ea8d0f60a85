package app.pki;

import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;

/**
 * The sender field of a {@link PkiMessage}, read from its ASN.1 sequence.
 */
public class SenderInfo extends ASN1Object {
    private ASN1Sequence sequence;

    /**
     * Returns an existing SenderInfo as is, null for null, and otherwise wraps the object read
     * through ASN1Sequence.getInstance.
     */
    public static SenderInfo getInstance(Object obj) {
        if (obj instanceof SenderInfo) {
            return (SenderInfo) obj;
        }
        if (obj != null) {
            return new SenderInfo(ASN1Sequence.getInstance(obj));
        }
        return null;
    }

    private SenderInfo(ASN1Sequence sequence) {
        this.sequence = sequence;
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        return sequence;
    }
}
