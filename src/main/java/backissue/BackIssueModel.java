package backissue;

/**
 * An issue as the back-issue rows of the shop show it: its name and cover.
 */
public interface BackIssueModel {

    String getIssueName();

    String getCoverUrl();
}
