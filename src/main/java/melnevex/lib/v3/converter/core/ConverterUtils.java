/*
 * Declares an empty public class in the core converter package.
 */
package melnevex.lib.v3.converter.core;

public class ConverterUtils {

}
