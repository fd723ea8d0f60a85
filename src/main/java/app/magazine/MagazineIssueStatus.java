/*
 * Wraps the latest issue taken from a magazine status object, built by the constructor from its
 * "latestIssue" entry.
 */
package app.magazine;

import com.fasterxml.jackson.annotation.JsonProperty;

import melnevex.lib.ookbeeme.service.libraryapi.model.LibraryIssueInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class MagazineIssueStatus{
    @JsonProperty("latestIssue")
    private MagazineIssue latestIssue;

    @JsonProperty("addedIssues")
    private Object addedIssues;

    private LibraryIssueInfo libraryIssueInfo;

    public MagazineIssueStatus(JSONObject magazineInfoObject)
    {
        // getJSONObject throws when "latestIssue" is missing or not an object; the exception is
        // printed and latestIssue stays null, so getLatestIssue can return null.
        try {
            this.latestIssue = new MagazineIssue(magazineInfoObject.getJSONObject("latestIssue"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public MagazineIssue getLatestIssue() {
        return latestIssue;
    }

    public void setLatestIssue(MagazineIssue latestIssue) {
        this.latestIssue = latestIssue;
    }
}
