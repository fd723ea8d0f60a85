/*
 * Runs the iterative extended Euclidean algorithm on BigInteger, keeping old_s·a + old_t·b = old_r
 * after each division, and returns the gcd and both coefficients in a new instance's public
 * fields. For a=240, b=46 the remainders go 240, 46, 10, 6, 4, 2, 0, giving gcd 2 with
 * coefficients -9 and 47, since 240·-9 + 46·47 = 2.
 */
package math.gcd;

import java.math.BigInteger;

public class ExtendedGcdBig {

    public static ExtendedGcdBig extendedGcd(BigInteger a, BigInteger b) {
        BigInteger s = BigInteger.ZERO;
        BigInteger old_s = BigInteger.ONE;
        BigInteger t = BigInteger.ONE;
        BigInteger old_t = BigInteger.ZERO;
        BigInteger r = b;
        BigInteger old_r = a;

        // With b zero the loop never runs, so the gcd is a with coefficients 1 and 0.
        while (!r.equals(BigInteger.ZERO)) {
            BigInteger q[] = old_r.divideAndRemainder(r);

            BigInteger c = q[1];
            old_r = r;
            r = c;

            c = old_s.subtract(q[0].multiply(s));
            old_s = s;
            s = c;

            c = old_t.subtract(q[0].multiply(t));
            old_t = t;
            t = c;
        }

        // Bézout coefficients: old_s, old_t
        // greatest common divisor: old_r
        // quotients by the gcd: s, t;

        ExtendedGcdBig result = new ExtendedGcdBig();

        result.coefficientOfFirst = old_s;
        result.coefficientOfSecond = old_t;
        result.gcd = old_r;

        return result;
    }

    public BigInteger coefficientOfFirst, coefficientOfSecond, gcd;

    private ExtendedGcdBig() {
        super();
    }
}
