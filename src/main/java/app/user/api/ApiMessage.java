/*
 * Holds one user-facing message, mapped by Jackson from the JSON key userMessage.
 */
package app.user.api;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ApiMessage {
    public String getUserMessage() {
        return userMessage;
    }

    @JsonProperty("userMessage")
    private String userMessage;

}
