package issueitems;

/**
 * An issue listed under a detail page (a back issue, or another issue readers also bought): its
 * code and its magazine's head code, its title and its cover.
 */
public interface IssueItem {

    String getCode();

    String getHeadCode();

    String getTitle();

    String getImageUrl();
}
