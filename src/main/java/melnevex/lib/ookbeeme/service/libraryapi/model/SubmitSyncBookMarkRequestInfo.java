/*
 * Request body sent by Jackson when a new bookmark is submitted. It names the mark, its page and
 * chapter position, the page count and a type string.
 */
package melnevex.lib.ookbeeme.service.libraryapi.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class SubmitSyncBookMarkRequestInfo {
    @JsonProperty("markName")
    private String markName;
    @JsonProperty("pageIndex")
    private int pageIndex;
    @JsonProperty("chapterIndex")
    private int chapterIndex;
    @JsonProperty("amountPage")
    private int amountPage;
    @JsonProperty("type")
    private String type;

    /**
     * Jackson needs this no-argument constructor to read the class back from JSON.
     */
    public SubmitSyncBookMarkRequestInfo() {

    }

    /**
     * Fills every field in one call. The amountpage argument lands in amountPage.
     */
    public SubmitSyncBookMarkRequestInfo(String markName, int pageIndex, int chapterIndex, int amountpage, String type) {
        this.markName = markName;
        this.pageIndex = pageIndex;
        this.chapterIndex = chapterIndex;
        this.amountPage = amountpage;
        this.type = type;

    }


    public int getAmountPage() {
        return amountPage;
    }

    public int getChapterIndex() {
        return chapterIndex;
    }

    public String getMarkName() {
        return markName;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public String getType() {
        return type;
    }

    public void setAmountPage(int amountPage) {
        this.amountPage = amountPage;
    }

    public void setChapterIndex(int chapterIndex) {
        this.chapterIndex = chapterIndex;
    }

    public void setMarkName(String markName) {
        this.markName = markName;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setType(String type) {
        this.type = type;
    }
}
