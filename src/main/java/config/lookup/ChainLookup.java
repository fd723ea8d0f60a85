package config.lookup;

import java.util.Stack;

/**
 * A ValueLookup implementation that chains multiple
 * ValueLookup instances.
 * Lookups are performed in an ordered stack, thus the
 * most recently added lookup is searched first when
 * performing a lookup.
 */
public class ChainLookup implements ValueLookup {

    private Stack<ValueLookup> lookups = new Stack<>();

    /**
     * Looks up the value associated with the
     * specified key, by calling {@code #lookup(String)}
     * on all inner ValueLookup instances, starting from
     * the top of the lookup stack down to its bottom.
     * <p>
     * The first call that returns a non-null value, stops
     * the lookup and returns that value.
     *
     * @param key key to an associated value
     * @return value to be returned if found;
     * {@code null} otherwise
     */
    @Override
    public String lookup(String key) {
        for (int i = lookups.size(); --i >= 0; ) {
            String val = lookups.get(i).lookup(key);
            if (val != null)
                return val;
        }
        return null;
    }

    /**
     * Adds a ValueLookup to the top of
     * the lookup stack.
     *
     * @param lookup lookup to be added
     */
    public void addLookup(ValueLookup lookup) {
        this.lookups.push(lookup);
    }
}
