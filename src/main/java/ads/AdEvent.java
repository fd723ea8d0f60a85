package ads;

/**
 * The ad network that served a freemium ad, as named in the analytics events and in the ad log
 * sent to the service.
 */
public enum AdEvent {
    ADMOB("admob", "AdMob");

    private final String gaValue;
    private final String logValue;

    AdEvent(String gaValue, String logValue) {
        this.gaValue = gaValue;
        this.logValue = logValue;
    }

    /** The network's name in analytics events. */
    public String getGaValue() {
        return gaValue;
    }

    /** The network's name in the ad log. */
    public String getLogValue() {
        return logValue;
    }
}
