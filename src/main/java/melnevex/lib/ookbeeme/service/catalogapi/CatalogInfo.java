/*
 * Gson model of one catalog package: name and display text, sections for magazines, books, Disney
 * books, audio and SkillLane, a widget list, country and locale, repository URLs for items,
 * banners, magazines and books, and item groups. It also carries an isSelectedPackage flag and an
 * untyped localisedObject. Getters hand back parsed values directly, except getCountryCode, which
 * maps null to an empty string.
 */
package melnevex.lib.ookbeeme.service.catalogapi;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class CatalogInfo{

	@SerializedName("name")
	private String name;

    @SerializedName("displayText")
    private String displayText;

    private boolean isSelectedPackage;

	@SerializedName("magazines")
	private CatalogMagazineInfo magazines;

	@SerializedName("books")
	private CatalogBookInfo books;

    @SerializedName("disneyBooks")
    private CatalogDisneyInfo disneyBooks;

    @SerializedName("audio")
    private CatalogAudioInfo audio;

    @SerializedName("widgets")
    private List<SkillLaneWidgetCatInfo> widgets;

    @SerializedName("skillLane")
    private CatalogSkillLaneInfo skillLane;

	@SerializedName("countryCode")
	private String countryCode;

    @SerializedName("localeId")
    private String localeId;

    /**
     * Bound to itemRepositoryUrl and returned by getItemResponseUrl.
     */
    @SerializedName("itemRepositoryUrl")
    private String itemResUrl;

    @SerializedName("bannerRepositoryUrl")
    private String bannerUrl;

    @SerializedName("magazineItemRepositoryUrl")
    private String magazineItemRepositoryUrll;

    /**
     * Starts as an empty list; Gson keeps it when itemGroups is absent, since the class has a
     * no-argument constructor, but an explicit JSON null replaces it with null.
     */
    @SerializedName("itemGroups")
    private List<MagazineGroupInfo> magazineGroup = new ArrayList<MagazineGroupInfo>();

    private Object localisedObject;

    @SerializedName("bookItemRepositoryUrl")
    private String bookItemRepositoryUrl;

    public List<SkillLaneWidgetCatInfo> getWidgets() {
        return widgets;
    }

    public String getBannerResponseUrl() {
        return bannerUrl;
    }

    public void setSelectedPackage(boolean selectedPackage) {
        isSelectedPackage = selectedPackage;
    }

    public boolean isSelectedPackage() {
        return isSelectedPackage;
    }

    /**
     * Writes the same field that getDisplayText returns.
     */
    public void setDisplayName(String displayText) {
        this.displayText = displayText;
    }

    public String getDisplayText() {
        return displayText;
    }

	public String getName(){
		return name;
	}

    public void setName(String name) {
        this.name = name;
    }

    public void setWidgets(List<SkillLaneWidgetCatInfo> widgets) {
        this.widgets = widgets;
    }

    public String getItemResponseUrl() {
        return itemResUrl;
    }

    public CatalogAudioInfo getCatalogAudio() {
        return audio;
    }

    public CatalogSkillLaneInfo getCatalogSkillLane() {
        return skillLane;
    }

    public void setCatalogAudio(CatalogAudioInfo audio) {

    }

    public CatalogBookInfo getCatalogBook() {
        return books;
    }

    public CatalogDisneyInfo getCatalogDisneyBooks() {
        return disneyBooks;
    }

    public String getMagazineItemRepositoryUrll() {
        return magazineItemRepositoryUrll;
    }

    public String getBookItemRepositoryUrl() {
        return bookItemRepositoryUrl;
    }

    /**
     * Null maps to an empty string, so callers can concatenate or compare the value without
     * checks.
     */
    public String getCountryCode() {
        return (countryCode == null) ? "" : countryCode;
    }

	public CatalogMagazineInfo getCatalogMagazine(){
		return magazines;
	}

    public String getLocalId() {
        return localeId;
    }

    public void setLocalId(String localId) {
        this.localeId = localId;
    }

	public void setCountryCode(String countryCode){
		this.countryCode = countryCode;
	}

	public void setCatalogBook(CatalogBookInfo books){
		this.books = books;
	}

	public void setCatalogMagazine(CatalogMagazineInfo magazines){
		this.magazines = magazines;
	}

    public void setItemResUrl(String itemResUrl) {
        this.itemResUrl = itemResUrl;
    }

    /**
     * The wildcard type lets callers read groups but not add to the list through this reference.
     */
    public List<? extends MagazineGroupInfo> getMagazineGroup() {
        return magazineGroup;
    }
}
