/*
 * Declares an empty final class with no members or behaviour.
 */
package melnevex.libv3.servicev4.purchase;

public final class PurchasePlaceholder {
}
