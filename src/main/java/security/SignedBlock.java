/*
 * ASN.1 object built from a sequence whose first element is read as an AlgorithmIdentifier and
 * whose second is read as a signature bit string. fromObject is the only way to build one, and
 * toASN1Primitive hands back the sequence it was built from.
 */
package security;

import org.bouncycastle.asn1.ASN1BitString;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;

public class SignedBlock extends ASN1Object {
    private ASN1Sequence sequence;
    private AlgorithmIdentifier algorithm;
    private ASN1BitString signature;

    /**
     * Returns an existing SignedBlock as is, null for null, and otherwise wraps the object read
     * through ASN1Sequence.getInstance.
     */
    public static SignedBlock fromObject(Object object){
        if (object instanceof SignedBlock){
            return (SignedBlock)object;
        }
        if (object != null){
            return new SignedBlock(ASN1Sequence.getInstance(object));
        }
        return null;
    }

    /**
     * Both elements are converted when the object is built, so a sequence with fewer than two
     * elements, or with elements of the wrong type, throws here rather than in the getters.
     */
    private SignedBlock(ASN1Sequence sequence){
        this.sequence = sequence;
        this.algorithm=AlgorithmIdentifier.getInstance(sequence.getObjectAt(0));
        this.signature=ASN1BitString.getInstance(sequence.getObjectAt(1));
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        // Returns the stored sequence unchanged, so elements after the first two are kept when the
        // object is encoded again.
        return sequence;
    }


    public ASN1BitString getSignature() {
        return this.signature;
    }

    public AlgorithmIdentifier getAlgorithm() {
        return this.algorithm;
    }
}
