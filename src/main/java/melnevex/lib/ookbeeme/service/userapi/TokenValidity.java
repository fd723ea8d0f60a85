/*
 * Holds one flag from "isValid" telling whether a token is valid; it is false when absent.
 */
package melnevex.lib.ookbeeme.service.userapi;

import com.fasterxml.jackson.annotation.JsonProperty;

public class TokenValidity {
    @JsonProperty(value="isValid")
    private boolean valid;

    public boolean isValid() {
        return valid;
    }
}
