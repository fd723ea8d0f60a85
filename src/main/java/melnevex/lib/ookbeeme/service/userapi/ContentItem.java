/*
 * Data holder for one catalog item. Jackson maps the preview URL and size lists from the short
 * keys pp and ps, along with fileUrl and magazineIssueCode. Label, count, group, description,
 * titles and size are set through setters. setPreviewUrls writes both preview strings together so
 * they stay paired.
 */
package melnevex.lib.ookbeeme.service.userapi;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ContentItem {

    @JsonProperty("pp")
    private String previewUrl;

    @JsonProperty("ps")
    private String previewSize;

    @JsonProperty("fileUrl")
    private String fileUrl;

    @JsonProperty("magazineIssueCode")
    private String magazineIssueCode;

    private String label;
    private int count;
    private int groupId;
    private String format;
    private String description;
    private String title;
    private String subTitle;
    private int size;

    public ContentItem() {
    }

    /**
     * Takes the URL list and its matching size list; pass both from the same source, as neither is
     * checked against the other.
     */
    public void setPreviewUrls(String values, String sizeList) {

        this.previewUrl = values;
        this.previewSize = sizeList;

    }

    public ContentItem(String format) {
        this.format = format;
    }

    public String getFormat() {
        return "0";
    }

    public String getLabel() {
        return label;
    }

    public int getCount() {
        return count;
    }

    public int getGroupId() {
        return groupId;
    }

    public String getDescription() {
        return description;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getPreviewSize() {
        return previewSize;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public int getSize() {
        return size;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    /**
     * Only JSON mapping sets this field, since it has no setter, so an item built in code keeps
     * null here.
     */
    public String getMagazineIssueCode() {
        return magazineIssueCode;
    }
}
