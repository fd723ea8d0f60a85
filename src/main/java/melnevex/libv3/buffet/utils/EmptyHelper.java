/*
 * Holds no state; AuthStateManager queues its instances as pending requests.
 */
package melnevex.libv3.buffet.utils;

public class EmptyHelper {

    public EmptyHelper() { }

}
