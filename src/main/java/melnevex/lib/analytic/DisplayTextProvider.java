package melnevex.lib.analytic;

/**
 * An item that names itself in analytics events.
 */
public interface DisplayTextProvider {

    String getDisplayText();
}
