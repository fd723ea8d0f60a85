/*
 * Holds one magazine issue, with Jackson property names on its fields and a constructor that fills
 * it from an org.json object.
 */
package app.magazine;

import com.fasterxml.jackson.annotation.JsonProperty;

import org.json.JSONObject;

public class MagazineIssue{

    @JsonProperty("magazineCode")
    private String magazineCode;

    @JsonProperty("code")
    private String code;

    @JsonProperty("issueName")
    private String issueName;

    @JsonProperty("availableDate")
    private String availableDate;

    @JsonProperty("publishDate")
    private String publishDate;

    @JsonProperty("coverImageUrl")
    private String coverImageUrl;
    @JsonProperty("contentPageCount")
    private int contentPageCount;

    /**
     * Reads only code, magazineCode, issueName, coverImageUrl and publishDate, each "" when
     * absent. On this path availableDate stays null and contentPageCount stays 0, so their getters
     * return those defaults.
     */
    public MagazineIssue(JSONObject magazineInfoObject) {
        this.code = magazineInfoObject.optString("code");
        this.magazineCode = magazineInfoObject.optString("magazineCode");
        this.issueName = magazineInfoObject.optString("issueName");
        this.coverImageUrl = magazineInfoObject.optString("coverImageUrl");
        this.publishDate = magazineInfoObject.optString("publishDate");
    }

    public String getAvailableDate() {
        return availableDate;
    }

    public String getCode() {
        return code;
    }

    public int getContentPageCount() {
        return contentPageCount;
    }

    public String getCoverImageUrl() {
        return coverImageUrl;
    }

    public String getIssueName() {
        return issueName;
    }

    public String getMagazineCode() {
        return magazineCode;
    }

    public String getPublishDate() {
        return publishDate;
    }
}
