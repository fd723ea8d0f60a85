/*
 * Checked exception that JsonConverter throws when JSON text cannot be parsed.
 */
package melnevex.lib.v3.converter;

public class ConversionException extends Exception {

  private static final long serialVersionUID = -784796589146306765L;

  public ConversionException(Exception e) {
  }

}
