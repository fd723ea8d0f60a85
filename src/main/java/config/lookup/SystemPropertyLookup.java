package config.lookup;

/**
 * A ValueLookup implementation that is backed
 * by the System Properties.
 */
public class SystemPropertyLookup implements ValueLookup {

    private ValueLookup fallback;

    /**
     * Creates an instance of SystemPropertyLookup with no fallback.
     */
    public SystemPropertyLookup() {
        this(null);
    }

    /**
     * @see SystemPropertyLookup#fallback
     */
    @Override
    public String lookup(String key) {
        String result = System.getProperty(key);
        if (result != null)
            return result;

        return fallback == null ? null : fallback.lookup(key);
    }

    /**
     * Creates an instance of SystemPropertyLookup with a {@code fallback}.
     *
     * @param fallback fallback value lookup used when {@code #lookup(String)} fails
     */
    public SystemPropertyLookup(ValueLookup fallback) {
        this.fallback = fallback;
    }
}
