/*
 * Declares the conversion of response text into a value of type E.
 */
package melnevex.lib.v3.converter;

public abstract class Converter<E> {

  abstract E convert(String responseText) throws ConversionException;

}
