/*
 * Declares no members, and because it is final it cannot be subclassed.
 */
package melnevex.lib.ui;

public final class UiUtils {
}
