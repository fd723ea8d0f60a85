package ads;

/**
 * What the user did with an ad, as named in the analytics events and in the ad log.
 */
public enum AdEventAction {
    VIEW("view", "View"),
    CLICK("click", "Click"),
    FINISHED_REWARD("finished-reward", "FinishedReward");

    private final String gaValue;
    private final String logValue;

    AdEventAction(String gaValue, String logValue) {
        this.gaValue = gaValue;
        this.logValue = logValue;
    }

    /** The action's name in analytics events. */
    public String getGaValue() {
        return gaValue;
    }

    /** The action's name in the ad log. */
    public String getLogValue() {
        return logValue;
    }
}
