/*
 * Callback for toggling or selecting a content code, optionally with an integer type; toggles
 * carry an add flag.
 */
package melnevex.libv3.interfaceclass;

public interface ContentActionListener {
    void onCodeToggled(String code, boolean isAdd);

    void onCodeTypeToggled(String code, int type, boolean isAdd);

    void onCodeSelected(String code);

    void onCodeTypeSelected(String code, int type);
}
