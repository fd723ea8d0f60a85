/*
 * Holds one library group for display: its name, an issue count and the UserLibraryInfo entries it
 * contains. The two cover getters rebuild their fields from the first and second entries on every
 * call. A value passed to setLeftCoverUrl or setRightCoverUrl is therefore replaced the next time
 * the matching getter runs.
 */
package melnevex.lib.v3.data.adapter.mylibrary;

import java.util.List;

public class UserLibraryGroupItemInfo {
    private String groupName;
    private int issuesCount;
    private String leftCoverUrl, rightCoverUrl;
    private List<UserLibraryInfo> userLibraryInfos;

    /**
     * Returns the first entry's cover, or "" for an empty list; setUserLibraryInfos must have been
     * called first, since a null list throws NullPointerException on size().
     */
    public String getLeftCoverUrl() {
        if (userLibraryInfos.size() > 0) {
            leftCoverUrl = userLibraryInfos.get(0).getCoverUrl();
        } else {
            leftCoverUrl = "";
        }
        return leftCoverUrl;
    }

    /**
     * Takes the second entry's cover, so a group with one entry shows a left cover and an empty
     * right cover "".
     */
    public String getRightCoverUrl() {
        if (userLibraryInfos.size() > 1) {
            rightCoverUrl = userLibraryInfos.get(1).getCoverUrl();
        } else {
            rightCoverUrl = "";
        }
        return rightCoverUrl;
    }


    public String getGroupName() {
        return groupName;
    }

    public int getIssuesCount() {
        return issuesCount;
    }

    public List<UserLibraryInfo> getUserLibraryInfos() {
        return userLibraryInfos;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setIssuesCount(int issuesCount) {
        this.issuesCount = issuesCount;
    }

    public void setLeftCoverUrl(String leftCoverUrl) {
        this.leftCoverUrl = leftCoverUrl;
    }

    public void setRightCoverUrl(String rightCoverUrl) {
        this.rightCoverUrl = rightCoverUrl;
    }

    public void setUserLibraryInfos(List<UserLibraryInfo> userLibraryInfos) {
        this.userLibraryInfos = userLibraryInfos;
    }
}
