/*
 * Checks each of the three sine easing curves at progress 0, 0.5 and 1 over the range 0 to 100.
 * Each starts at 0 and ends at 100. Halfway, the in curve lags, the out curve leads and the in-out
 * curve sits exactly at the midpoint.
 */
package animation.easing;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SineEasingTest {
    @Test
    public void sineCurvesRunFromStartToEndThroughTheirMiddleValues() {
        EaseInSine in = new EaseInSine(1000f);
        EaseOutSine out = new EaseOutSine(1000f);
        EaseInOutSine inOut = new EaseInOutSine(1000f);

        assertEquals(0f, in.evaluate(0f, 0, 100), 0.001f);
        // 29.289 equals 100 * (1 - cos 45°). The 0.01 tolerance absorbs float rounding.
        assertEquals(29.289f, in.evaluate(0.5f, 0, 100), 0.01f);
        assertEquals(100f, in.evaluate(1f, 0, 100), 0.001f);

        assertEquals(0f, out.evaluate(0f, 0, 100), 0.001f);
        // 70.711 equals 100 * sin 45°, which mirrors the ease-in value about 50.
        assertEquals(70.711f, out.evaluate(0.5f, 0, 100), 0.01f);
        assertEquals(100f, out.evaluate(1f, 0, 100), 0.001f);

        assertEquals(0f, inOut.evaluate(0f, 0, 100), 0.001f);
        assertEquals(50f, inOut.evaluate(0.5f, 0, 100), 0.001f);
        assertEquals(100f, inOut.evaluate(1f, 0, 100), 0.001f);
    }
}
