/*
 * Three no-argument callbacks for show, hide and cancel.
 */
package melnevex.libv3.interfaceclass;

public interface StateListener {
    void onShow();
    void onHide();
    void onCancel();
}
