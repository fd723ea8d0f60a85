/*
 * Builds a price dialog item from a feed audio book. Cover, title, last path segment and author
 * name are copied into fields once, at construction. The author getter still reads the source on
 * each call, and the title fills both the magazine and issue name.
 */
package melnevex.libv3.ui.v4.viewpricedialog.model.pricedialoginfo;

import app.feed.model.AudioBookInfo;

import melnevex.lib.data.type.ContentType;

public class PriceDialogInfo implements PriceDialogItem {

    private AudioBookInfo source;

    String coverUrl;
    String magazineName;
    String issueName;
    String issueCode;
    String headCode;

    /**
     * The source must be non-null because it is read immediately. Values that the source returns
     * later are not reflected in the copied fields, except the author.
     */
    public PriceDialogInfo(AudioBookInfo info) {
        this.source = info;
        this.coverUrl = source.getImageUrl();
        this.magazineName = source.getTitle();
        this.issueName = source.getTitle();
        this.issueCode = source.getLastPathSegment();
        this.headCode = source.getAuthorName();
    }

    @Override
    public String getAuthor() {
        return source.getAuthorName();
    }

    @Override
    public ContentType getContentType() {
        return ContentType.AUDIO;
    }

    @Override
    public String getCoverUrl() {
        return coverUrl;
    }

    @Override
    public String getHeadCode() {
        return headCode;
    }

    @Override
    public String getIssueCode() {
        return issueCode;
    }

    @Override
    public String getIssueName() {
        return issueName;
    }

    @Override
    public String getMagazineName() {
        return magazineName;
    }

    @Override
    public String getParentCode() {
        return null;
    }

    @Override
    public boolean isDisney() {
        return false;
    }

    @Override
    public boolean isMarker() {
        return false;
    }

}
