/*
 * Shares one current instance process-wide through a static field that stays null until the setter
 * registers one.
 */
package melnevex.lib.ookbeeme.service.userapi;

public abstract class CurrentInstanceHolder {
    private static CurrentInstanceHolder mCurrentInstance;

    public static CurrentInstanceHolder getmCurrentInstance() {
        return mCurrentInstance;
    }

    public static void setmCurrentInstance(CurrentInstanceHolder mCurrentInstance) {
        CurrentInstanceHolder.mCurrentInstance = mCurrentInstance;
    }
}
