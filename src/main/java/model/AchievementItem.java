package model;

/**
 * One achievement of the user: title, subtitle, the points it gives (as shown), its picture, and
 * its type, which chooses how the row is drawn.
 */
public class AchievementItem {

    private final String title;
    private final String subtitle;
    private final String points;
    private final String imageUrl;
    private final int type;

    public AchievementItem(String title, String subtitle, String points, String imageUrl, int type) {
        this.title = title;
        this.subtitle = subtitle;
        this.points = points;
        this.imageUrl = imageUrl;
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getPoints() {
        return points;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getType() {
        return type;
    }
}
