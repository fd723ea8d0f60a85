/*
 * Holds one subscription package as read by Jackson: plan code and description, an auto-renewal
 * flag, UTC start and end dates kept as strings, a quota day count and the subscription id. The
 * class has getters only, so its values come from Jackson setting the annotated fields directly
 * after the no-argument constructor runs.
 */
package melnevex.lib.ookbeeme.service.audioapi;

import com.fasterxml.jackson.annotation.JsonProperty;

public class AudioRetrievePackagesInfo {

	public AudioRetrievePackagesInfo() {
	}

	@JsonProperty("subscriptionPlanCode")
	String subscriptionPlanCode;

	@JsonProperty("subscriptionPlanDescription")
	String  subscriptionPlanDescription;

	@JsonProperty("isAutoRenewal")
	boolean autoRenewal;

	@JsonProperty("startDateUtc")
	String startDateUtc;

	@JsonProperty("endDateUtc")
	String endDateUtc;

	@JsonProperty("quotaDayCount")
	int quotaDayCount; 
	
	@JsonProperty("subscriptionId")
	int subscriptionId;

	public String getEndDateUtc() {
		return endDateUtc;
	}

	public int getQuotaDayCount() {
		return quotaDayCount;
	}

	public String getStartDateUtc() {
		return startDateUtc;
	}

	public int getSubscriptionId() {
		return subscriptionId;
	}

	public String getSubscriptionPlanCode() {
		return subscriptionPlanCode;
	}

	public String getSubscriptionPlanDescription() {
		return subscriptionPlanDescription;
	}
 
	
	public boolean isAutoRenewal() {
		return autoRenewal;
	}

	

	/**
	 * Labels autoRenewal as isAutoRenewal, matching the JSON key rather than the field name.
	 */
	@Override
	public String toString() {
		return "AudioRetrievePackagesInfo [subscriptionPlanCode=" + subscriptionPlanCode + ", subscriptionPlanDescription=" + subscriptionPlanDescription
				+ ", isAutoRenewal=" + autoRenewal + ", startDateUtc=" + startDateUtc + ", endDateUtc=" + endDateUtc + ", quotaDayCount=" + quotaDayCount
				+ ", subscriptionId=" + subscriptionId + "]";
	}
}
