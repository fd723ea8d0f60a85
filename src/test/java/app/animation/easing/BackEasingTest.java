/*
 * Checks the back easing curves, which pass outside the 0 to 100 range before settling. At the
 * ends all three give exactly 0 and 100. Halfway, ease-in dips below 0 and ease-out rises above
 * 100. A second constructor argument changes how far the curve overshoots.
 */
package app.animation.easing;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class BackEasingTest {
    @Test
    public void backCurvesOvershootBetweenStartAndEnd() {
        BackEaseIn in = new BackEaseIn(1000f);
        BackEaseOut out = new BackEaseOut(1000f);
        BackEaseInOut inOut = new BackEaseInOut(1000f);

        assertEquals(0f, in.evaluate(0f, 0, 100), 0.001f);
        // Halfway the curve is still below its start: 100 * 0.25 * (2.70158 * 0.5 - 1.70158).
        assertEquals(-8.770f, in.evaluate(0.5f, 0, 100), 0.01f);
        assertEquals(100f, in.evaluate(1f, 0, 100), 0.001f);

        assertEquals(0f, out.evaluate(0f, 0, 100), 0.001f);
        // This is the ease-in dip mirrored: 100 + 8.770. Here (1.70158 - 2.70158 * 0.5) * 0.25
        // adds 0.0877 of the range.
        assertEquals(108.770f, out.evaluate(0.5f, 0, 100), 0.01f);
        assertEquals(100f, out.evaluate(1f, 0, 100), 0.001f);

        assertEquals(0f, inOut.evaluate(0f, 0, 100), 0.001f);
        // The in-out curve overshoots at both ends but still crosses the exact midpoint at
        // progress 0.5.
        assertEquals(50f, inOut.evaluate(0.5f, 0, 100), 0.001f);
        assertEquals(100f, inOut.evaluate(1f, 0, 100), 0.001f);
        // A larger overshoot dips further: 100 * 0.25 * (4 * 0.5 - 3).
        assertEquals(-25f, new BackEaseIn(1000f, 3f).evaluate(0.5f, 0, 100), 0.01f);
    }
}
