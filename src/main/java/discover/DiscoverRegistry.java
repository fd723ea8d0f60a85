package discover;

/**
 * Holds the discover screen's callback once that screen is ready, so other screens can route
 * their discover actions (opening a feature, reading, sampling) through it.
 */
public class DiscoverRegistry {

    private static DiscoverRegistry instance;

    private DiscoverCallback navigator;

    public static synchronized DiscoverRegistry getInstance() {
        if (instance == null) {
            instance = new DiscoverRegistry();
        }
        return instance;
    }

    private DiscoverRegistry() {
    }

    /** The last registered callback replaces any earlier one. */
    public void register(DiscoverCallback navigator) {
        this.navigator = navigator;
    }

    /** The registered callback, or null before the discover screen has registered one. */
    public DiscoverCallback getNavigator() {
        return navigator;
    }
}
