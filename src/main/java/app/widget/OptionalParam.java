/*
 * Key and value pair read from JSON under the names Key and Value.
 */
package app.widget;

import com.fasterxml.jackson.annotation.JsonProperty;

public class OptionalParam {
    @JsonProperty("Key")
    private String mKey;
    @JsonProperty("Value")
    private String mValue;

    public String getKey() {
        return this.mKey;
    }

    public String getValue() {
        return this.mValue;
    }
}
