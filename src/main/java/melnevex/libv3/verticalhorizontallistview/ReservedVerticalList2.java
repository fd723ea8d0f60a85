/*
 * Declares an empty final class with no fields or methods.
 */
package melnevex.libv3.verticalhorizontallistview;

public final class ReservedVerticalList2 {
}
