package melnevex.lib.ookbeeme.service.catalogapi;

/**
 * The part of a catalog that holds its audio books: its own item and banner repositories and item groups.
 */
public class CatalogAudioInfo extends CatalogInfo {

}
