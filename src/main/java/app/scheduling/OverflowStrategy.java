package app.scheduling;

/**
 * Kinds of support declared through {@link OverflowSupport}.
 */
public enum OverflowStrategy {
    /**
     * The constants carry no data. Reordering them changes ordinal().
     */
    PASS_THROUGH,
    FULL,
    SPECIAL,
    UNBOUNDED_IN,
    ERROR,
    NONE
}
