/*
 * Credential record that carries only its creation date, kept as the raw "createdDate" string.
 */
package melnevex.lib.ookbeeme.service.userapi;

import com.fasterxml.jackson.annotation.JsonProperty;

public class MelnevexCredential {
    @JsonProperty(value="createdDate")
    private String createdDate;

    public String getCreatedDate() {
        return createdDate;
    }
}
