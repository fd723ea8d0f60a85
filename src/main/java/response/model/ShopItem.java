/*
 * Mutable bean for one shop entry, with a getter and setter per field and no validation. Until a
 * setter runs, the int fields read 0 and title and coverUrl read null. So a rating or sort order
 * of 0 can mean either unset or a real zero.
 */
package response.model;

public class ShopItem {

    private String title;
    private int rating;
    private String coverUrl;
    private int volume;
    private int pageCount;
    private int sortOrder;


    public String getTitle() {
        return title;
    }

    public int getRating() {
        return rating;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public int getVolume() {
        return volume;
    }

    public int getPageCount() {
        return pageCount;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }
}
