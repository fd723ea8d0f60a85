package app.numeric.test;

import java.math.BigInteger;

import junit.framework.j_2;
import numeric.ExtendedGcd;

public class BigIntegerGcdTest extends j_2 {

    public void testGcdCoefficients(){
        //Finding coefficients x and y such as:
        //GCD = a*x + b*y

        ExtendedGcd ee = ExtendedGcd.of(BigInteger.valueOf(120), BigInteger.valueOf(23));
        // Checks the identity a*x + b*y = gcd with the numbers 120*(-9) + 23*47 = -1080 + 1081 =
        // 1.
        i(BigInteger.valueOf(-9),ee.x );
        i(BigInteger.valueOf(47), ee.y);
        i(BigInteger.valueOf(1), ee.gcd);

        // Checks the identity with 126*2 + 231*(-1) = 252 - 231 = 21.
        ee = ExtendedGcd.of(BigInteger.valueOf(126), BigInteger.valueOf(231));
        i(BigInteger.valueOf(2), ee.x  );
        i(BigInteger.valueOf(-1), ee.y);
        i(BigInteger.valueOf(21), ee.gcd );
    }

}
