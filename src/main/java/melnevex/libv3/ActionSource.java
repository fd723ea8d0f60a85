package melnevex.libv3;

/**
 * Actions a dialog reports back to the screen that opened it.
 */
public class ActionSource {

    /** What the user chose in the dialog. */
    public enum ActionType {
        /** Closed the guide to see how the app works later. */
        HOWTO
    }

    /** Told the action the user chose. */
    public interface ActionCallback {
        void onAction(ActionType type);
    }
}
