package melnevex.libv3.utilities;

import com.squareup.otto.b_2;
import com.squareup.otto.i_2;

public class BusProvider {
    private static b_2 bus;

    /**
     * Created on the first call and reused afterwards.
     */
    public static b_2 getBus() {
        if (bus == null) {
            bus = new b_2(i_2.b);
        }
        return bus;
    }

    /**
     * Private, so the class is reached only through getBus.
     */
    private BusProvider() {

    }
}
