/*
 * Final class that declares no members and cannot be subclassed.
 */
package melnevex.lib.ui.listener;

public final class ListenerUtils {
}
