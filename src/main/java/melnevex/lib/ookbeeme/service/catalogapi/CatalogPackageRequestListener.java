/*
 * Empty class with no fields or methods of its own.
 */
package melnevex.lib.ookbeeme.service.catalogapi;

public class CatalogPackageRequestListener {
}
