/*
 * Holds a boolean and a text that only the constructor sets; the class exposes them through two
 * getters and has no setters.
 */
package app.shared;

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
