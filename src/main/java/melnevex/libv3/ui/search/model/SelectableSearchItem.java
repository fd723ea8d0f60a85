/*
 * Extends SearchItem with a selection flag that callers can read and set.
 */
package melnevex.libv3.ui.search.model;

public interface SelectableSearchItem extends SearchItem{
    boolean isSelected();
    void setSelected(boolean selected);
}
