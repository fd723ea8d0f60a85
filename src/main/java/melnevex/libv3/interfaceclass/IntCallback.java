/*
 * Reports an item position when it is selected or when it is dismissed.
 */
package melnevex.libv3.interfaceclass;

public interface IntCallback {
    void onSelected(int position);
    void onDismissed(int position);
}
