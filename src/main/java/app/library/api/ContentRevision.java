/*
 * Carries a content revision number that Jackson fills from the JSON key contentRevision.
 */
package app.library.api;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ContentRevision {

    @JsonProperty("contentRevision")
    private int contentRevision;

    public int getContentRevision() {
        return this.contentRevision;
    }

}
