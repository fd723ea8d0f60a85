/*
 * Checks the three quint curves at t = 0, 0.5 and 1 from a start of 10 to an end of 110, a span of
 * 100.
 */
package easing;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class QuintEasingTest {
    @Test
    public void quintCurvesRunFromStartToEndThroughTheirMiddleValues() {
        EaseInQuint in = new EaseInQuint(1000f);
        EaseOutQuint out = new EaseOutQuint(1000f);
        EaseInOutQuint inOut = new EaseInOutQuint(1000f);

        // 0.5^5 is 0.03125, so ease-in gives 10 + 3.125 = 13.125. Ease-out mirrors this to 110 −
        // 3.125 = 106.875, and in-out lands on the midpoint, 60.
        assertEquals(10f, in.evaluate(0f, 10, 110), 0.001f);
        assertEquals(13.125f, in.evaluate(0.5f, 10, 110), 0.001f);
        assertEquals(110f, in.evaluate(1f, 10, 110), 0.001f);

        assertEquals(10f, out.evaluate(0f, 10, 110), 0.001f);
        assertEquals(106.875f, out.evaluate(0.5f, 10, 110), 0.001f);
        assertEquals(110f, out.evaluate(1f, 10, 110), 0.001f);

        assertEquals(10f, inOut.evaluate(0f, 10, 110), 0.001f);
        assertEquals(60f, inOut.evaluate(0.5f, 10, 110), 0.001f);
        assertEquals(110f, inOut.evaluate(1f, 10, 110), 0.001f);
    }
}
