package melnevex.lib.ookbeeme.service.catalogapi;

/**
 * The part of a catalog that holds its Disney books: its own item and banner repositories and item groups.
 */
public class CatalogDisneyInfo extends CatalogInfo {

}
