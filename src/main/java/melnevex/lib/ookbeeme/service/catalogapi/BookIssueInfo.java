package melnevex.lib.ookbeeme.service.catalogapi;

/**
 * One book issue of a catalog list.
 */
public class BookIssueInfo {

}
