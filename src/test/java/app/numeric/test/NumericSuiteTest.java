package app.numeric.test;

import org.junit.runner.RunWith;
import org.junit.runners.Suite;

/**
 * Runs the gcd tests that live in the main source tree.
 */
@RunWith(Suite.class)
@Suite.SuiteClasses({IntGcdTest.class, BigIntegerGcdTest.class})
public class NumericSuiteTest {
}
