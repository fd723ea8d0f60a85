package melnevex.lib.ookbeeme.service.catalogapi;

/**
 * The part of a catalog that holds its magazines: its own item and banner repositories and item groups.
 */
public class CatalogMagazineInfo extends CatalogInfo {

}
