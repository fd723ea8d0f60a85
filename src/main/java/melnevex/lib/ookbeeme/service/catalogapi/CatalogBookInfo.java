package melnevex.lib.ookbeeme.service.catalogapi;

/**
 * The part of a catalog that holds its books: its own item and banner repositories and item groups.
 */
public class CatalogBookInfo extends CatalogInfo {

}
