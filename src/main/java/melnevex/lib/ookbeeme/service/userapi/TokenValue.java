/*
 * Jackson fills the single string from the JSON key value; read-only afterwards.
 */
package melnevex.lib.ookbeeme.service.userapi;

public class TokenValue {
	@com.fasterxml.jackson.annotation.JsonProperty("value")
	private String value;

	public String getValue() {
		return this.value;
	}
}
