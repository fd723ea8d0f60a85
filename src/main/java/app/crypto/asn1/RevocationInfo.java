/*
 * Decodes an ASN.1 sequence holding an integer reason followed by an optional distribution point,
 * and re-encodes it in the same order as a DER sequence.
 */
package app.crypto.asn1;

import org.bouncycastle.asn1.x509.DistributionPoint;

public class RevocationInfo extends org.bouncycastle.asn1.ASN1Object{
    private DistributionPoint distributionPoint;
    private org.bouncycastle.asn1.ASN1Integer reason;

    private RevocationInfo(org.bouncycastle.asn1.ASN1Sequence sequence){
        this.reason = org.bouncycastle.asn1.ASN1Integer.getInstance(sequence.getObjectAt(0));

        // Only a sequence of exactly two elements sets the distribution point; any other size
        // leaves it null.
        if(sequence.size() == 2)
            this.distributionPoint = DistributionPoint.getInstance(sequence.getObjectAt(1));
    }

    /**
     * Returns an already decoded instance as is, parses anything else as a sequence, and maps null
     * to null.
     */
    public static RevocationInfo getInstance(Object obj){
        if(obj instanceof RevocationInfo)
            return (RevocationInfo) obj;
        else if(obj != null)
            return new RevocationInfo(org.bouncycastle.asn1.ASN1Sequence.getInstance(obj));
        else
            return null;
    }

    @Override
    public org.bouncycastle.asn1.ASN1Primitive toASN1Primitive(){
        org.bouncycastle.asn1.ASN1EncodableVector v = new org.bouncycastle.asn1.ASN1EncodableVector();
        v.add(this.reason);
        // Leaving out a null distribution point gives a one-element sequence, which the
        // constructor reads back with the field still null.
        if(this.distributionPoint != null)
            v.add(this.distributionPoint);
        return new org.bouncycastle.asn1.DERSequence(v);
    }

    public DistributionPoint getDistributionPoint(){
        return this.distributionPoint;
    }

}
