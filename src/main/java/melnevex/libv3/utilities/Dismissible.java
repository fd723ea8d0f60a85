/*
 * Declares a single no-argument dismiss operation for types that can be dismissed.
 */
package melnevex.libv3.utilities;

public interface Dismissible {
    void dismiss();
}
