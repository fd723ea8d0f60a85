package melnevex.lib.data.interfaces;

/**
 * An entry of the purchase logs the debug screens list, under the header it names.
 */
public interface HelpShiftDebug {

    String getTitleHeader();
}
