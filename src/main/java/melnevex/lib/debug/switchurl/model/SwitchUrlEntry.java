package melnevex.lib.debug.switchurl.model;

/**
 * Switch url entry
 */
public interface SwitchUrlEntry {
    /**
     * Get entry key
     */
    String getKey();

    /**
     * Get title
     */
    String getTitle();

    /**
     * Get url
     */
    String getUrl();

    /**
     * Whether the entry is enabled
     */
    boolean isEnabled();

    /**
     * Whether the entry is visible
     */
    boolean isVisible();
}
