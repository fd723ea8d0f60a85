/*
 * A ServiceResult with String data that passes its three arguments unchanged to the superclass
 * constructor.
 */
package melnevex.lib.service;

public class StringResult extends ServiceResult<String> {
    public StringResult(String str, String cookie, boolean status) {
        super(str, cookie, status);
    }
}
