/*
 * Checked exception caught around converter parsing when JSON cannot be converted.
 */
package melnevex.lib.service;

public class JsonConvertException extends Exception {

	private static final long serialVersionUID = -784796589146306765L;

	public JsonConvertException(Exception e) {

	}
}
