/*
 * Request body sent by Jackson to change a bookmark's name and page index.
 */
package melnevex.lib.ookbeeme.service.libraryapi.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class UpdateSyncBookmarkRequestInfo {
    @JsonProperty("markName")
    private String markName;
    @JsonProperty("pageIndex")
    private int pageIndex;

    /**
     * Jackson needs this no-argument constructor to read the class back from JSON.
     */
    public UpdateSyncBookmarkRequestInfo() {
    }

    public UpdateSyncBookmarkRequestInfo(String markName, int pageIndex) {
        this.markName = markName;
        this.pageIndex = pageIndex;
    }

    public String getMarkName() {
        return markName;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setMarkName(String markName) {
        this.markName = markName;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }
}
