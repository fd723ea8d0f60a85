package melnevex.lib.ookbeeme.service;

import melnevex.lib.debug.DebugMode;

/**
 * Which Google Play store a session's purchases go to: global testers buy in the test store,
 * everyone else in the live store, except on a debug build, where they are in neither (the
 * sandbox). The price options offered depend on it.
 */
public class PurchaseConfig {

    private final boolean testStore;
    private final boolean liveStore;

    public PurchaseConfig(boolean globalTester, int buildVariant) {
        this.testStore = globalTester;
        this.liveStore = !globalTester && buildVariant != DebugMode.BuildVariant.VARIANT_DEBUG;
    }

    public boolean isTestStore() {
        return testStore;
    }

    public boolean isLiveStore() {
        return liveStore;
    }
}
