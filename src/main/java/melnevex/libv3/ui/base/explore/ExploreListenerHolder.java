/*
 * Keeps one shared DiscoverCallback in a lazily created static instance, so one part of the app
 * can set the listener and another can read it; getListener returns null until setListener runs.
 */
package melnevex.libv3.ui.base.explore;

import discover.DiscoverCallback;

public class ExploreListenerHolder {

    private DiscoverCallback listener;
    private static ExploreListenerHolder instance;

    public static ExploreListenerHolder getInstance() {
        if (instance == null) {
            instance = new ExploreListenerHolder();
        }
        return instance;
    }

    public void setListener(DiscoverCallback listener) {
        this.listener = listener;
    }

    public DiscoverCallback getListener() {
        return listener;
    }
}
