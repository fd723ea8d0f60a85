/*
 * Holds one magazine subscription record. Gson can fill it through the @SerializedName keys, or
 * the second constructor can fill it from an org.json object. The JSON-object constructor leaves
 * favorite false, and that flag changes through setFavorite.
 */
package app.magazine;

import org.json.JSONObject;

import com.google.gson.annotations.SerializedName;

public class Magazine {

    @SerializedName("magazineCode")
    private String magazineCode;
    @SerializedName("magazineName")
    private String magazineName;
    @SerializedName("subscriptionDateTime")
    private String subscriptionDateTime;
    @SerializedName("latestIssueCodeGiven")
    private String latestIssueCodeGiven;
    @SerializedName("id")
    private int id;
    private boolean favorite;

    /**
     * Leaves every field at its default (null, 0, false); MagazineListResponse uses it for array
     * elements that are not objects.
     */
    public Magazine() {
        super();
    }

    /**
     * optString and optInt do not throw on a missing key: they give "" for the strings and 0 for
     * id, so a partial object still builds.
     */
    public Magazine(JSONObject magazineInfoObject) {
        this.magazineCode = magazineInfoObject.optString("magazineCode");
        this.magazineName = magazineInfoObject.optString("magazineName");
        this.subscriptionDateTime = magazineInfoObject.optString("subscriptionDateTime");
        this.latestIssueCodeGiven = magazineInfoObject.optString("latestIssueCodeGiven");
        this.id = magazineInfoObject.optInt("id");
    }


    public int getId() {
        return id;
    }

    public String getLatestIssueCodeGiven() {
        return latestIssueCodeGiven;
    }

    public String getMagazineCode() {
        return magazineCode;
    }

    public String getMagazineName() {
        return magazineName;
    }

    public String getSubscriptionDateTime() {
        return subscriptionDateTime;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }
}
