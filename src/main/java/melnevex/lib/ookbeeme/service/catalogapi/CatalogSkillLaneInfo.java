package melnevex.lib.ookbeeme.service.catalogapi;

/**
 * The part of a catalog that holds its online courses: its own item and banner repositories and item groups.
 */
public class CatalogSkillLaneInfo extends CatalogInfo {

}
