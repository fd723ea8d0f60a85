/*
 * Jackson maps an external account id and its creation date, both kept as strings, with getters
 * only.
 */
package melnevex.lib.ookbeeme.service.userapi;

public class FacebookAccount {

	@com.fasterxml.jackson.annotation.JsonProperty("facebookId")
	private String facebookId;
	@com.fasterxml.jackson.annotation.JsonProperty("createdDate")
	private String createdDate;

	public String getCreatedDate() {
		return createdDate;
	}

	public String getFacebookId() {
		return facebookId;
	}

}
