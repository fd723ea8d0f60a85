/*
 * Holds one private text field with no accessors, so only reflective mapping can fill or read it.
 */
package melnevex.lib.ookbeeme.service;

public class TextHolder {
    private String text;
}
