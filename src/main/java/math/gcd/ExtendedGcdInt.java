/*
 * Runs the same extended Euclidean loop as the BigInteger version, on int. old_s·a + old_t·b =
 * old_r holds after each pass, and 240 with 46 gives gcd 2 with coefficients -9 and 47.
 */
package math.gcd;

public class ExtendedGcdInt {

    public static ExtendedGcdInt extendedGcd(int a, int b) {
        int s = 0;
        int old_s = 1;
        int t = 1;
        int old_t = 0;
        int r = b;
        int old_r = a;

        while (r != 0) {
            int quotient = old_r / r;
            int temp = r;
            r = old_r % r;
            old_r = temp;

            temp = s;
            // quotient * s is int arithmetic, so large coefficients wrap silently instead of
            // throwing.
            s = old_s - quotient * s;
            old_s = temp;

            temp = t;
            t = old_t - quotient * t;
            old_t = temp;
        }

        // Bézout coefficients: old_s, old_t
        // greatest common divisor: old_r
        // quotients by the gcd: s, t;

        ExtendedGcdInt result = new ExtendedGcdInt();

        result.coefficientOfFirst = old_s;
        result.coefficientOfSecond = old_t;
        result.gcd = old_r;

        return result;
    }

    public int coefficientOfFirst, coefficientOfSecond, gcd;

    private ExtendedGcdInt() {
        super();
    }
}
