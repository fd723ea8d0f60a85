/*
 * Jackson fills contentId and contentUrl from JSON; only getters are exposed, so the values are
 * read-only afterwards.
 */
package melnevex.lib.ookbeeme.service.userapi;

public class ContentUrlInfo {

	@com.fasterxml.jackson.annotation.JsonProperty("contentId")
	private String contentId;

	@com.fasterxml.jackson.annotation.JsonProperty("contentUrl")
	private String contentUrl;

	public String getContentId() {
		return contentId;
	}

	public String getContentUrl() {
		return contentUrl;
	}

}
