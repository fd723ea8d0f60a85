/*
 * No-argument callback that signals completion through onDone.
 */
package melnevex.libv3.interfaceclass;

public interface VoidCallback {
    void onDone();
}
