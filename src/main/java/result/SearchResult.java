/*
 * Carries one search hit as read-only values. It has no setters, so each getter returns null, or
 * false for flagged, until the fields are filled from outside the class.
 */
package result;

/**
 * One item of a search answer, as the search service returns it.
 */
public class SearchResult {
    private String code;
    private String headCode;
    private String title;
    private String label;
    /**
     * Starts false until it is filled.
     */
    private boolean flagged;
    private String description;
    private String imageUrl;

    public String getCode() {
        return code;
    }

    public String getHeadCode() {
        return headCode;
    }

    public String getTitle() {
        return title;
    }

    public String getLabel() {
        return label;
    }

    public boolean isFlagged() {
        return flagged;
    }

    public String getDescription() {
        return description;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
