/*
 * Runs the same two cases as the BigInteger test against the int version, so both must give
 * identical gcds and coefficients.
 */
package app.numeric.test;

import junit.framework.TestCase;
import math.gcd.ExtendedGcdInt;

public class IntGcdTest extends TestCase {

        public void testGcdCoefficients(){
            //Finding coefficients x and y such as:
            //GCD = a*x + b*y

            ExtendedGcdInt ee = ExtendedGcdInt.extendedGcd(120, 23);
            // The coefficients are asserted exactly, so another valid pair such as 120*14 +
            // 23*(-73) = 1 would fail.
            assertEquals(-9,ee.coefficientOfFirst );
            assertEquals(47, ee.coefficientOfSecond);
            assertEquals(1, ee.gcd);

            ee = ExtendedGcdInt.extendedGcd(126, 231);
            assertEquals(2, ee.coefficientOfFirst  );
            assertEquals(-1,ee.coefficientOfSecond );
            assertEquals(21, ee.gcd );
        }

}
