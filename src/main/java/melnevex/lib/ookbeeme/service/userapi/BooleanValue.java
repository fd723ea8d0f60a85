/*
 * Payload holding one boolean mapped from the JSON key "value"; it stays false when Jackson finds
 * no such key.
 */
package melnevex.lib.ookbeeme.service.userapi;

import com.fasterxml.jackson.annotation.JsonProperty;

public class BooleanValue {
    @JsonProperty(value="value")
    private boolean value;

    public boolean getValue() {

        return value;
    }

    public void setValue(boolean value) {
        this.value = value;
    }
}
