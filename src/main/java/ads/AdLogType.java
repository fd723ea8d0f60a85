package ads;

/**
 * The kind of ad, as named in the ad log.
 */
public enum AdLogType {
    INTERSTITIAL("Interstitial"),
    VIDEO_REWARD("VideoReward");

    private final String logValue;

    AdLogType(String logValue) {
        this.logValue = logValue;
    }

    /** The ad kind's name in the ad log. */
    public String getLogValue() {
        return logValue;
    }
}
