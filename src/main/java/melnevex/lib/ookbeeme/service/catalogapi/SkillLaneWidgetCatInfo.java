/*
 * A Jackson-mapped category holding a title, two link URLs and a list of widgets, with
 * toMagazineGroupInfo to turn it into the app's magazine group model.
 */
package melnevex.lib.ookbeeme.service.catalogapi;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class SkillLaneWidgetCatInfo {

    @JsonProperty("title")
    private String title;

    @JsonProperty("linkUrl")
    private String linkUrl;

    @JsonProperty("sortLinkUrl")
    private String sortLinkUrl;

    /**
     * Filled from the JSON key widgets. When that key is missing, the list stays null.
     */
    @JsonProperty("widgets")
    private List<SkillLaneWidgetInfo> widgetInfoList;

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getSortLinkUrl() {
        return sortLinkUrl;
    }

    public void setSortLinkUrl(String sortLinkUrl) {
        this.sortLinkUrl = sortLinkUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<SkillLaneWidgetInfo> getWidgetInfoList() {
        return widgetInfoList;
    }

    public void setWidgetInfoList(List<SkillLaneWidgetInfo> widgetInfoList) {
        this.widgetInfoList = widgetInfoList;
    }


    /**
     * Builds a new MagazineGroupInfo on each call. Title becomes its display text, linkUrl its
     * icon image URL, widgetInfoList its SkillLane items, and sortLinkUrl carries over under the
     * same name. Nothing is checked first, so any null field reaches the matching setter as null.
     */
    public MagazineGroupInfo toMagazineGroupInfo(){
        MagazineGroupInfo magazineGroupInfo = new MagazineGroupInfo();
        magazineGroupInfo.setDisplayText(title);
        magazineGroupInfo.setIconImageUrl(linkUrl);
        magazineGroupInfo.setSkillLaneItem(widgetInfoList);
        magazineGroupInfo.setSortLinkUrl(sortLinkUrl);
        return magazineGroupInfo;
    }
}
