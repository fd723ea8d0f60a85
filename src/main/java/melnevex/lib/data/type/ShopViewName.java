package melnevex.lib.data.type;

/**
 * The shop screens a navigation listener is asked to open.
 */
public enum ShopViewName {
}
