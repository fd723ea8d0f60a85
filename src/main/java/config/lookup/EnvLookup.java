package config.lookup;

/**
 * A ValueLookup implementation that is backed
 * by the System Environment.
 */
public class EnvLookup implements ValueLookup {

    private ValueLookup fallback;

    /**
     * Creates an instance of EnvLookup with no fallback.
     */
    public EnvLookup() {
        this(null);
    }

    /**
     * @see EnvLookup#fallback
     */
    @Override
    public String lookup(String key) {
        String result = System.getenv(key);
        if (result != null)
            return result;

        return fallback == null ? null : fallback.lookup(key);
    }

    /**
     * Creates an instance of EnvLookup with a {@code fallback}.
     *
     * @param fallback fallback value lookup used when {@code #lookup(String)} fails
     */
    public EnvLookup(ValueLookup fallback) {
        this.fallback = fallback;
    }
}
