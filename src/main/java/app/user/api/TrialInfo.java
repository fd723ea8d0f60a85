/*
 * Jackson-mapped trial quota data: the trial's initial date and quota, plus the remaining quota
 * and the date at session start.
 */
package app.user.api;

import com.fasterxml.jackson.annotation.JsonProperty;

public class TrialInfo {
    public String getTrialInitialDateUTC() {
        return trialInitialDateUTC;
    }

    public int getTrialInitialQuotaSeconds() {
        return trialInitialQuotaSeconds;
    }

    public int getTrialSessionStartRemainingQuotaSeconds() {
        return trialSessionStartRemainingQuotaSeconds;
    }

    public String getTrialSessionStartDateUTC() {
        return trialSessionStartDateUTC;
    }

    /**
     * Both dates stay raw strings exactly as received, so callers must parse them; each is null
     * when its key is missing.
     */
    @JsonProperty("trialInitialDateUTC")
    private String trialInitialDateUTC;
    /**
     * Quotas are whole seconds held in int, and a missing key leaves 0.
     */
    @JsonProperty("trialInitialQuotaSeconds")
    private int  trialInitialQuotaSeconds ;
    @JsonProperty("trialSessionStartRemainingQuotaSeconds")
    private int trialSessionStartRemainingQuotaSeconds;
    @JsonProperty("trialSessionStartDateUTC")
    private String   trialSessionStartDateUTC ;
}
