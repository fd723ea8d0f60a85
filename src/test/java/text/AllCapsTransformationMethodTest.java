/*
 * Checks that AllCapsTransformationMethod upper-cases with the locale of the context it is given,
 * and gives null back for null text.
 */
package text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class AllCapsTransformationMethodTest {
    @Test
    @Config(qualifiers = "tr")
    public void textIsUpperCasedInTheContextsLocale() {
        AllCapsTransformationMethod method = new AllCapsTransformationMethod(RuntimeEnvironment.getApplication());

        // The tr qualifier makes the locale Turkish, where dotted i upper-cases to U+0130, so
        // locale-blind upper-casing would give ISTANBUL and fail.
        assertEquals("\u0130STANBUL", method.getTransformation("istanbul", null));
        assertNull(method.getTransformation(null, null));
    }
}
