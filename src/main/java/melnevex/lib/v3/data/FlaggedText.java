/*
 * Pairs a text string with a boolean flag, both set only in the constructor.
 */
package melnevex.lib.v3.data;

public class FlaggedText {
    private boolean flag;
    private String text;

    public FlaggedText(boolean flag, String text) {
        this.flag = flag;
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public boolean isFlag() {
        return flag;
    }
}
