package otherissue;

import issueitems.IssueItem;
import melnevex.libv3.servicev4.shop.detail.otherissues.model.DetailOtherIssueInfo;

/**
 * Another issue shown under a detail page: one related to the item, or one that readers of it
 * also bought.
 */
public class OtherIssueItem implements IssueItem {

    private final DetailOtherIssueInfo info;

    public OtherIssueItem(DetailOtherIssueInfo info) {
        this.info = info;
    }

    @Override
    public String getCode() {
        return info.getCode();
    }

    @Override
    public String getHeadCode() {
        return info.getHeadCode();
    }

    @Override
    public String getTitle() {
        return info.getTitle();
    }

    @Override
    public String getImageUrl() {
        return info.getImageUrl();
    }
}
