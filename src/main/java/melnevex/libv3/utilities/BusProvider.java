/*
 * Lazily creates one shared Otto Bus that enforces main-thread use and hands it out through
 * getBus; the private constructor blocks instantiation.
 */
package melnevex.libv3.utilities;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

public class BusProvider {
    private static Bus bus;

    public static Bus getBus() {
        if (bus == null) {
            bus = new Bus(ThreadEnforcer.MAIN);
        }
        return bus;
    }

    private BusProvider() {

    }
}
