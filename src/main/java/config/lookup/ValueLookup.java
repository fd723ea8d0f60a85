package config.lookup;

/**
 * Provides a general facility for looking up
 * values from varieties of data sources.
 */
public interface ValueLookup {
    /**
     * Looks up the value associated with the
     * specified key.
     *
     * @param key key to an associated value
     * @return value to be returned if found;
     * {@code null} otherwise
     */
    String lookup(String key);
}
