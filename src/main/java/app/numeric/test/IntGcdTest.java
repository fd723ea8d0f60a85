package app.numeric.test;

import junit.framework.j_2;
import numeric.IntExtendedGcd;

public class IntGcdTest extends j_2 {

        public void testGcdCoefficients(){
            //Finding coefficients x and y such as:
            //GCD = a*x + b*y

            IntExtendedGcd ee = IntExtendedGcd.of(120, 23);
            // Checks 120*(-9) + 23*47 = 1, the same case as the BigInteger test.
            g(-9,ee.x );
            g(47, ee.y);
            g(1, ee.gcd);

            // Checks 126*2 + 231*(-1) = 21.
            ee = IntExtendedGcd.of(126, 231);
            g(2, ee.x  );
            g(-1,ee.y );
            g(21, ee.gcd );
        }

}
