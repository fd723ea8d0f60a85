package app.crypto.asn1;

import org.bouncycastle.asn1.x509.b0_2;

/**
 * Holds a reason and, optionally, a distribution point. Encoding writes them in that order, and
 * parsing reads them back in the same order.
 */
public class RevocationInfo extends org.bouncycastle.asn1.n_2{
    private b0_2 distributionPoint;
    private org.bouncycastle.asn1.l_2 reason;

    /**
     * Element 0 is always read as the reason. Element 1 is read only when the sequence has exactly
     * two elements.
     */
    private RevocationInfo(org.bouncycastle.asn1.u_2 sequence){
        this.reason = org.bouncycastle.asn1.l_2.r(sequence.u(0));

        if(sequence.x() == 2)
            this.distributionPoint = b0_2.l(sequence.u(1));
    }

    /**
     * Returns an existing instance unchanged and returns null for null input.
     */
    public static RevocationInfo getInstance(Object obj){
        if(obj instanceof RevocationInfo)
            return (RevocationInfo) obj;
        else if(obj != null)
            return new RevocationInfo(org.bouncycastle.asn1.u_2.r(obj));
        else
            return null;
    }

    @Override
    public org.bouncycastle.asn1.t_2 e(){
        org.bouncycastle.asn1.e_2 v = new org.bouncycastle.asn1.e_2();
        v.a(this.reason);
        // Leaves the point out when it is absent, giving a one-element sequence that the
        // constructor reads back with no point.
        if(this.distributionPoint != null)
            v.a(this.distributionPoint);
        return new org.bouncycastle.asn1.q1_2(v);
    }

    public b0_2 getDistributionPoint(){
        return this.distributionPoint;
    }

}
