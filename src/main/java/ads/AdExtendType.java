package ads;

/**
 * How an ad ended for the reading time: extended, normal, or an extension asked for; named in
 * the analytics events and in the ad log.
 */
public enum AdExtendType {
    EXTEND("extend", "Extend"),
    NORMAL("normal", "Normal"),
    REQUEST_EXTEND("request-extend", "RequestExtend");

    private final String gaValue;
    private final String logValue;

    AdExtendType(String gaValue, String logValue) {
        this.gaValue = gaValue;
        this.logValue = logValue;
    }

    /** The transaction type's name in analytics events. */
    public String getGaValue() {
        return gaValue;
    }

    /** The transaction type's name in the ad log. */
    public String getLogValue() {
        return logValue;
    }
}
