/*
 * Declares an empty final class with no members, so it holds no state or behaviour.
 */
package melnevex.lib.ui.dialog;

public final class DialogHelper2 {
}
