package melnevex.libv3.verticalhorizontallistview;

/**
 * Where a horizontal row of a list was scrolled to: its first visible item and that item's
 * offset from the row's start, so a recycled row can be put back where the user left it.
 */
public class ScrollPosition {

    private int position;
    private int offset;

    public ScrollPosition(int position, int offset) {
        this.position = position;
        this.offset = offset;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }
}
