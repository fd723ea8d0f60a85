/*
 * Delivers one int value through onResult, unlike IntCallback's two position events.
 */
package melnevex.libv3.interfaceclass;

public interface SingleIntCallback {
    void onResult(int value);
}
