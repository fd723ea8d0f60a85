/*
 * Gson-mapped book summary with title, subtitle, detail, cover URL and share link, each a plain
 * string with a getter and setter and no checks.
 */
package melnevex.lib.ookbeeme.service.userapi;

public class BookInfo2 {

    @com.google.gson.annotations.SerializedName("title")
    private String title;
    @com.google.gson.annotations.SerializedName("subTitle")
    private String subTitle;
    @com.google.gson.annotations.SerializedName("detail")
    private String detail;
    @com.google.gson.annotations.SerializedName("coverUrl")
    private String coverUrl;
    @com.google.gson.annotations.SerializedName("shareLink")
    private String shareLink;

    /**
     * Fields absent from the JSON stay null, so callers must handle null titles, details and
     * links.
     */
    public String getTitle() {
        return title;
    }
    public String getDetail() {
        return detail;
    }
    public String getShareLink() {
        return shareLink;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    /**
     * Setters store the value exactly as given, including null or empty strings.
     */
    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setShareLink(String shareLink) {
        this.shareLink = shareLink;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }


}
