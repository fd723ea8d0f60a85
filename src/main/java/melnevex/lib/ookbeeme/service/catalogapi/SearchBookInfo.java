package melnevex.lib.ookbeeme.service.catalogapi;

/**
 * One book of a search result page.
 */
public class SearchBookInfo {

}
