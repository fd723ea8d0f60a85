/*
 * Declares an empty generic class with no fields or methods.
 */
package melnevex.libv3.utilities;

public class GenericPlaceholder<T> {
}
