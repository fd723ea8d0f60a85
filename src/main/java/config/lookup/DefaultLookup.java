package config.lookup;

import java.util.Map;

/**
 * A convenient utility ValueLookup that
 * adds default lookups in the following order:
 * - EnvLookup
 * - SystemPropertyLookup
 * - MapLookup
 */
public class DefaultLookup extends ChainLookup {

    /**
     * Creates an instance of DefaultLookup
     * that looks up values from only System
     * Environment and System Properties.
     */
    public DefaultLookup() {
        this(null);
    }

    /**
     * Creates an instance of DefaultLookup
     * that looks up values from System Environment,
     * System Properties, and the specified
     * Map.
     *
     * @param values context values
     */
    public DefaultLookup(Map values) {
        addLookup(new EnvLookup());
        addLookup(new SystemPropertyLookup());
        addLookup(new MapLookup(values));
    }
}
