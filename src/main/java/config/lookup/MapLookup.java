package config.lookup;

import java.util.Map;

/**
 * A ValueLookup implementation that is backed
 * by a Map.
 */
public class MapLookup implements ValueLookup {

    private ValueLookup fallback;
    private Map values;

    /**
     * Creates an instance of MapLookup with no fallback.
     *
     * @param values a Map of key-values
     */
    public MapLookup(Map values) {
        this(values, null);
    }

    /**
     * @see MapLookup#fallback
     */
    @Override
    public String lookup(String key) {
        Object value = values == null ? null : values.get(key);
        if (value != null)
            return value.toString();

        return fallback == null ? null : fallback.lookup(key);
    }

    /**
     * Creates an instance of MapLookup with a {@code fallback}.
     *
     * @param values   a Map of key-values
     * @param fallback fallback value lookup used when {@code #lookup(String)} fails
     */
    public MapLookup(Map values, ValueLookup fallback) {
        this.fallback = fallback;
        this.values = values;
    }
}
