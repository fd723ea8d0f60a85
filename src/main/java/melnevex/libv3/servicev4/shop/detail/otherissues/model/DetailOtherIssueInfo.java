/*
 * Holds one Gson-parsed entry of an other-issues list: a numeric id, book, issue and head codes,
 * title, description, image and link URLs, and a mature-content flag. getCode reduces the id and
 * the two string codes to a single identifier in a fixed order of preference.
 */
package melnevex.libv3.servicev4.shop.detail.otherissues.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class DetailOtherIssueInfo {

    /**
     * -404 marks an id missing from the JSON, because Gson keeps the field initializer when the
     * key is absent; getCode depends on this default.
     */
    @SerializedName("id") private int audioId = -404;
    @SerializedName("bookCode")
    private String bookCode;
    @SerializedName("issueCode")
    private String issueCode;
    @SerializedName("headCode")
    private String headCode;
    @SerializedName("description")
    private String description;
    @SerializedName("title")
    private String title;
    @SerializedName("imageUrl")
    private String imageUrl;
    @SerializedName("linkUrl")
    private String linkUrl;
    @SerializedName("isMatureContent") private boolean isMatureContent;

    /** Returns the audio id if set, else the book code, else the issue code, else an empty string. */
    public String getCode() {

        // A present id wins even when bookCode is set. For example, id 12 with bookCode "B1"
        // returns "12", while no id, an empty bookCode and issueCode "I9" returns "I9".
        if (audioId != -404) {
            return String.valueOf(audioId);
        } else if (!TextUtils.isEmpty(bookCode)) {
            return bookCode;
        } else if (!TextUtils.isEmpty(issueCode)) {
            return issueCode;
        }
        // Returns an empty string rather than null, so callers always get a string even when no
        // code was sent.
        return "";
    }

    private int getAudioId() {
        return audioId;
    }

    public String getBookCode() {
        return bookCode;
    }

    public String getHeadCode() {
        return headCode;
    }

    public String getDescription() {
        return description;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public boolean isMatureContent() {
        return isMatureContent;
    }
}
