/*
 * Defines an empty class with no fields and no declared methods.
 */
package melnevex.libv3.ui.search.model;

public class EmptySearchModel {
}
