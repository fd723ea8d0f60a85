/*
 * Checks the BigInteger extended GCD against two fixed pairs, asserting the gcd and both
 * coefficients of each result.
 */
package app.numeric.test;

import java.math.BigInteger;

import junit.framework.TestCase;
import math.gcd.ExtendedGcdBig;

public class BigIntegerGcdTest extends TestCase {

    public void testGcdCoefficients(){
        //Finding coefficients x and y such as:
        //GCD = a*x + b*y

        ExtendedGcdBig ee = ExtendedGcdBig.extendedGcd(BigInteger.valueOf(120), BigInteger.valueOf(23));
        // 120*(-9) + 23*47 = -1080 + 1081 = 1, the gcd of this coprime pair.
        assertEquals(BigInteger.valueOf(-9),ee.coefficientOfFirst );
        assertEquals(BigInteger.valueOf(47), ee.coefficientOfSecond);
        assertEquals(BigInteger.valueOf(1), ee.gcd);

        ee = ExtendedGcdBig.extendedGcd(BigInteger.valueOf(126), BigInteger.valueOf(231));
        // 126*2 + 231*(-1) = 252 - 231 = 21; 126 = 2*3*3*7 and 231 = 3*7*11 share the factor 21.
        assertEquals(BigInteger.valueOf(2), ee.coefficientOfFirst  );
        assertEquals(BigInteger.valueOf(-1), ee.coefficientOfSecond);
        assertEquals(BigInteger.valueOf(21), ee.gcd );
    }

}
