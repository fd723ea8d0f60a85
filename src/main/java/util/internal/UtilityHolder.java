package util.internal;

public final class UtilityHolder {

    /**
     * Together with the final class, this also prevents subclassing.
     */
    private UtilityHolder() {
        // No instance should be created
    }
}
