/*
 * Checks each of the three circular easing curves at progress 0, 0.5 and 1 over the range 0 to
 * 100. Each starts at 0 and ends at 100, and only the in-out curve is symmetric at the midpoint.
 */
package app.anim.easing;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CircEasingTest {
    @Test
    public void circCurvesRunFromStartToEndThroughTheirMiddleValues() {
        EaseInCirc in = new EaseInCirc(1000f);
        EaseOutCirc out = new EaseOutCirc(1000f);
        EaseInOutCirc inOut = new EaseInOutCirc(1000f);

        assertEquals(0f, in.evaluate(0f, 0, 100), 0.001f);
        // 13.397 equals 100 * (1 - sqrt(1 - 0.5²)), which is 100 * (1 - 0.866).
        assertEquals(13.397f, in.evaluate(0.5f, 0, 100), 0.01f);
        assertEquals(100f, in.evaluate(1f, 0, 100), 0.001f);

        assertEquals(0f, out.evaluate(0f, 0, 100), 0.001f);
        // 86.603 equals 100 * sqrt(0.75), the ease-in value mirrored about 50.
        assertEquals(86.603f, out.evaluate(0.5f, 0, 100), 0.01f);
        assertEquals(100f, out.evaluate(1f, 0, 100), 0.001f);

        assertEquals(0f, inOut.evaluate(0f, 0, 100), 0.001f);
        assertEquals(50f, inOut.evaluate(0.5f, 0, 100), 0.001f);
        assertEquals(100f, inOut.evaluate(1f, 0, 100), 0.001f);
    }
}
