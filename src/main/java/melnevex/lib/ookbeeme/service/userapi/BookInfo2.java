package melnevex.lib.ookbeeme.service.userapi;

/**
 * Book details with title, subtitle, detail text, cover URL and share link. Every field has a
 * getter and a setter, and a field stays null until it is set.
 */
public class BookInfo2 {

    @k5.c_2("title")
    private String title;
    @k5.c_2("subTitle")
    private String subTitle;
    @k5.c_2("detail")
    private String detail;
    @k5.c_2("coverUrl")
    private String coverUrl;
    @k5.c_2("shareLink")
    private String shareLink;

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
