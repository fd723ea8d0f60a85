package security;

import org.bouncycastle.asn1.h1_2;
import org.bouncycastle.asn1.n_2;
import org.bouncycastle.asn1.t_2;
import org.bouncycastle.asn1.u_2;
import org.bouncycastle.asn1.x509.z0_2;

public class SignedBlock extends n_2 {
    private u_2 sequence;
    private z0_2 algorithm;
    private h1_2 signature;

    /**
     * Returns an existing SignedBlock as is, null for null, and otherwise wraps the object read
     * through u_2.r.
     */
    public static SignedBlock fromObject(Object object){
        if (object instanceof SignedBlock){
            return (SignedBlock)object;
        }
        if (object != null){
            return new SignedBlock(u_2.r(object));
        }
        return null;
    }

    /**
     * Element 0 is read as the algorithm and element 1 as the signature.
     */
    private SignedBlock(u_2 sequence){
        this.sequence = sequence;
        this.algorithm=z0_2.m(sequence.u(0));
        this.signature=h1_2.r(sequence.u(1));
    }

    /**
     * Returns the sequence it was built from, so re-encoding gives back the parsed input.
     */
    @Override
    public t_2 e() {
        return sequence;
    }


    public h1_2 getSignature() {
        return this.signature;
    }

    public z0_2 getAlgorithm() {
        return this.algorithm;
    }
}
