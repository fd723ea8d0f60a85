package melnevex.lib.ookbeeme.service.catalogapi;

import com.google.gson.annotations.SerializedName;

/**
 * One explore widget of the online courses: its title, image and the link it opens.
 */
public class SkillLaneExplore {

    @SerializedName("title")
    private String title;
    @SerializedName("imageUrl")
    private String imageUrl;
    @SerializedName("linkUrl")
    private String linkUrl;

    /**
     * The explore tile this widget shows as: its title as the name, its image and its link.
     */
    public ExploreItems toExploreItem() {
        ExploreItems item = new ExploreItems();
        item.setName(title);
        item.setImageUrl(imageUrl);
        item.setLinkUrl(linkUrl);
        return item;
    }
}
