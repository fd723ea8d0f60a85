/*
 * Pairs a count with an enabled flag; both fields are package-visible and have no getters.
 */
package melnevex.lib.v3.reader.pdf.data;

public class CountedFlag {
    int count;
    boolean enabled;

    public CountedFlag(int count, boolean enabled) {
        this.count = count;
        this.enabled = enabled;
    }
}
