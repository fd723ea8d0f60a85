/*
 * Describes one catalog group: a title, icon, links and the items shown under it. Items come from
 * one of three lists: the "items" magazines, SkillLane widgets converted on each read when the
 * SkillLane flag is set, or explore items stored through setList and read by getList. The
 * SkillLane and banner flags are changed only through their setters here.
 */
package melnevex.lib.ookbeeme.service.catalogapi;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

import melnevex.lib.analytic.DisplayTextProvider;

public class MagazineGroupInfo implements DisplayTextProvider {

    @SerializedName("items")
    private List<MagazineInfo> listMagazine = new ArrayList<>();

    /**
     * No SerializedName. This list is filled through setList, as
     * ListSkillLaneExplore.toMagazineGroupInfo does, and returned unchanged by getList.
     */
    private List<ExploreItems> exploreitems = new ArrayList<>();

    @SerializedName("displayText")
    private String displayText;

    @SerializedName("iconImageUrl")
    private String iconUrlImage;

    /**
     * Chooses what getListMagazine returns: converted SkillLane items when true, otherwise the
     * "items" list.
     */
    private boolean isSkillLane;

    private List<SkillLaneWidgetInfo> skillLaneItem = new ArrayList<>();

    private String sortLinkUrl;

    /**
     * In SkillLane mode, builds a new MagazineInfo for each widget on every call. It copies the
     * title, link, image and description, marks the item as not Disney, and turns the product id
     * into the issue code, so id 812 gives "812". Edits to the returned list are not kept, and
     * each widget's product must be non-null.
     */
    public List<? extends MagazineInfo> getListMagazine() {
        if(isSkillLane){
            List<MagazineInfo>a = new ArrayList<>();
            for (int i = 0 ; i < skillLaneItem.size() ; i++){
                MagazineInfo temp = new MagazineInfo();
                temp.setIsDisney(false);
                temp.setTitle(skillLaneItem.get(i).getTitle());
                temp.setLinkUrl(skillLaneItem.get(i).getLinkUrl());
                temp.setImageUrl(skillLaneItem.get(i).getImageUrl());
                temp.setSubTitle(skillLaneItem.get(i).getDescription());
                temp.setIssueCode(String.valueOf(skillLaneItem.get(i).getProduct().getId()));
                a.add(temp);
            }
            return a;
        }else{
            return listMagazine;
        }

    }

    @SerializedName("linkName")
    private String linkName;
    @SerializedName("linkUrl")
    private String linkUrl;
    /**
     * Starts false. setToBannerType sets it to true, and nothing in this class resets it.
     */
    private boolean _isBanner;

    @Override
    public String getDisplayText() {
        return displayText;
    }

    public String getIconImageUrl() {
        return iconUrlImage;
    }

    public String getLinkName() {
        return linkName;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public List<ExploreItems> getList() {
        return exploreitems;
    }

    public String getLocalieId() {
        return localieId;
    }

    /**
     * Typed as a plain Object, so Gson fills it with generic maps, lists and primitives rather
     * than a model class.
     */
    @SerializedName("localisedObjects")
    private Object localiedObject;

    public List<SkillLaneWidgetInfo> getSkillLaneItem() {
        return skillLaneItem;
    }

    @SerializedName("localeId")
    private String localieId;

    public String getSortLinkUrl() {
        return sortLinkUrl;
    }

    public boolean isBanner() {
        return _isBanner;
    }

    public boolean isSkillLane() {
        return isSkillLane;
    }

    public void setDisplayText(String newTitle) {
        displayText = newTitle;
    }

    public void setIconImageUrl(String iconImageUrl) {
        this.iconUrlImage = iconImageUrl;
    }


    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }


    public void setList(List<ExploreItems> list) {
        exploreitems = list;
    }

    public void setListMagazineInfo(List<MagazineInfo> list) {
        listMagazine = list;
    }


    public void setLocalieId(String localieId) {
        this.localieId = localieId;
    }

    public void setSkillLane(boolean skillLane) {
        isSkillLane = skillLane;
    }

    public void setSkillLaneItem(List<SkillLaneWidgetInfo> skillLaneItem) {
        this.skillLaneItem = skillLaneItem;
    }

    public void setSortLinkUrl(String sortLinkUrl) {
        this.sortLinkUrl = sortLinkUrl;
    }

    public void setToBannerType() {
        _isBanner = true;
    }

}
