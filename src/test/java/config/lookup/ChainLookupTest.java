/*
 * Checks lookup order. DefaultLookup answers from its map first and from system properties second.
 * A MapLookup hands keys it lacks to the MapLookup it wraps, and a ChainLookup answers through the
 * lookups added to it. System properties are JVM-wide, so the shared key is cleared after each
 * test.
 */
package config.lookup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;

public class ChainLookupTest {
    private static final String PROPERTY = "config.lookup.test.key";

    @After
    public void clearProperty() {
        System.clearProperty(PROPERTY);
    }

    @Test
    public void defaultLookupAsksTheMapFirstThenFallsBackToSystemProperties() {
        Map<String, Object> values = new HashMap<>();
        // A non-string map value comes back as its string form: 42 becomes "42".
        values.put("answer", 42);
        values.put(PROPERTY, "from map");
        // The key is set both in the map and as a property, and the map's value is the one
        // returned.
        System.setProperty(PROPERTY, "from property");
        System.setProperty(PROPERTY + ".only", "property only");

        DefaultLookup lookup = new DefaultLookup(values);

        assertEquals("42", lookup.lookup("answer"));
        assertEquals("from map", lookup.lookup(PROPERTY));
        assertEquals("property only", lookup.lookup(PROPERTY + ".only"));
        assertNull(lookup.lookup("config.lookup.test.missing"));
        // Cleared here because the after-method clears only PROPERTY.
        System.clearProperty(PROPERTY + ".only");
    }

    @Test
    public void aLookupHandsMissingKeysToItsFallback() {
        Map<String, String> fallbackValues = new HashMap<>();
        fallbackValues.put("colour", "blue");
        // The outer map is empty. "colour" is therefore answered by the fallback, and "size",
        // found in neither, gives null.
        MapLookup lookup = new MapLookup(new HashMap<String, String>(), new MapLookup(fallbackValues));

        ChainLookup chain = new ChainLookup();
        chain.addLookup(lookup);

        assertEquals("blue", chain.lookup("colour"));
        assertNull(chain.lookup("size"));
    }
}
