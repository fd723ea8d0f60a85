/*
 * Adds nothing to PListLoader; all three arguments are forwarded unchanged and in the same order.
 */
package melnevex.libv3.buffet.reader;

import melnevex.lib.service.PListStore;

public class DefaultPListLoader extends PListLoader {

    public DefaultPListLoader(PListStore source, String fallbackUr, String plistUrl) {
        super(source, fallbackUr, plistUrl);
    }
}
