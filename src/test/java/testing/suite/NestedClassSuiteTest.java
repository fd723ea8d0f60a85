/*
 * Checks that a class run with NestedClassSuite runs the tests of each concrete nested class,
 * inherited tests included, and skips abstract ones. The check runs Outer in-process with
 * JUnitCore and judges the Result it returns.
 */
package testing.suite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;

public class NestedClassSuiteTest {

    @RunWith(NestedClassSuite.class)
    public static class Outer {
        /**
         * Abstract, so the suite must not run it on its own; its test still runs once through each
         * concrete subclass.
         */
        public abstract static class SharedChecks {
            @Test
            public void passes() {
            }
        }

        public static class First extends SharedChecks {
        }

        public static class Second extends SharedChecks {
            @Test
            public void alsoPasses() {
            }
        }
    }

    @Test
    public void runsEveryConcreteNestedClassAndSkipsAbstractOnes() {
        Result result = new JUnitCore().run(Request.aClass(Outer.class));

        assertTrue(result.wasSuccessful());
        // First.passes, Second.passes and Second.alsoPasses; SharedChecks itself is not run.
        assertEquals(3, result.getRunCount());
    }
}
