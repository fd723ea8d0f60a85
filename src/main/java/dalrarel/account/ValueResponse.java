/*
 * Holds one string bound from the JSON key "value".
 */
package dalrarel.account;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ValueResponse {

    @JsonProperty("value")
    private String value;

    public String getValue() {
        return value;
    }
}
