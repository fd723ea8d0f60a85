package detailinfo;

/**
 * One entry of the follow/favorite row of a detail page: a publisher, author or category, with
 * its kind as the position (1 publisher, 2 author, 3 primary category, 4 secondary category).
 */
public class DetailInfoItem {

    private final int id;
    private final String name;
    private final String linkSortUrl;
    private final String imageUrl;
    private final int position;

    public DetailInfoItem(int id, String name, String linkSortUrl, String imageUrl, int position) {
        this.id = id;
        this.name = name;
        this.linkSortUrl = linkSortUrl;
        this.imageUrl = imageUrl;
        this.position = position;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getLinkSortUrl() {
        return linkSortUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getPosition() {
        return position;
    }
}
