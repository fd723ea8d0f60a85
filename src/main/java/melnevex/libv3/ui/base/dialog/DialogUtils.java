/*
 * Declares an empty final class with no fields or methods.
 */
package melnevex.libv3.ui.base.dialog;

public final class DialogUtils {

}
