/*
 * Wraps a back-issue record from the shop detail service as an IssueItem, reading each value from
 * the record on every call; the title comes from the record's name and the image from its cover
 * URL.
 */
package issueitems;

import melnevex.libv3.servicev4.shop.detail.backissue.model.DetailBackIssueInfo;

/**
 * A back issue of the magazine a detail page shows.
 */
public class BackIssueItem implements IssueItem {

    private final DetailBackIssueInfo info;

    public BackIssueItem(DetailBackIssueInfo info) {
        this.info = info;
    }

    @Override
    public String getCode() {
        return info.getCode();
    }

    @Override
    public String getHeadCode() {
        return info.get_HeadCode();
    }

    @Override
    public String getTitle() {
        return info.getName();
    }

    @Override
    public String getImageUrl() {
        return info.getCoverImageUrl();
    }
}
