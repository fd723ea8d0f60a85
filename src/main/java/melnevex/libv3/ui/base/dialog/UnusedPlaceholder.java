/*
 * Declares an empty final class with no members in this package.
 */
package melnevex.libv3.ui.base.dialog;

public final class UnusedPlaceholder {}
