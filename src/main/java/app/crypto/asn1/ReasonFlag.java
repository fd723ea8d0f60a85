/*
 * Limits an ASN.1 integer to two shared instances, for 0 and 1, built once at class load; the
 * private constructor stops callers making others.
 */
package app.crypto.asn1;

public class ReasonFlag extends org.bouncycastle.asn1.ASN1Integer {
    public static final ReasonFlag ZERO = new ReasonFlag(0);
    public static final ReasonFlag ONE = new ReasonFlag(1);

    public static ReasonFlag fromValue (int value) {
        switch (value){
            case 0:
                return ZERO;
            case 1:
                return ONE;
        }
        // Any value but 0 or 1 ends here, so callers get one of the two shared instances or an
        // exception, never null.
        throw new IllegalArgumentException("unknown value: " + value);
    }

    private ReasonFlag (int value) {
        super(value);
    }
}
