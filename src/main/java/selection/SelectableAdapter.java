package selection;

import android.util.SparseBooleanArray;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * List adapter over a list of items that keeps which rows are selected. In single choice mode
 * selecting a row clears the others; in multiple choice mode rows are selected independently and
 * selectAll selects every row. Subclasses draw the selection of a row from isSelected.
 */
public abstract class SelectableAdapter<T> extends BaseAdapter {

    public enum ChoiceMode {
        Single,
        Multiple
    }

    private final List<T> items;
    private final SparseBooleanArray selected = new SparseBooleanArray();
    private ChoiceMode choiceMode = ChoiceMode.Single;

    protected SelectableAdapter(List<T> items) {
        this.items = items;
    }

    public void setChoiceMode(ChoiceMode choiceMode) {
        this.choiceMode = choiceMode;
        // A single choice list keeps at most the first selected row.
        if (choiceMode == ChoiceMode.Single && selected.size() > 1) {
            int first = selected.keyAt(0);
            selected.clear();
            selected.put(first, true);
            notifyDataSetChanged();
        }
    }

    public boolean isSelected(int position) {
        return selected.get(position, false);
    }

    public void setSelected(int position, boolean isSelected) {
        if (choiceMode == ChoiceMode.Single && isSelected) {
            selected.clear();
        }
        if (isSelected) {
            selected.put(position, true);
        } else {
            selected.delete(position);
        }
        notifyDataSetChanged();
    }

    /**
     * Only a multiple choice list can have every row selected.
     */
    public void selectAll() {
        if (choiceMode != ChoiceMode.Multiple) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            selected.put(i, true);
        }
        notifyDataSetChanged();
    }

    public void clearSelection() {
        selected.clear();
        notifyDataSetChanged();
    }

    /**
     * Removes the row; the selection of the rows after it moves up with them.
     */
    public void removeItem(int position) {
        items.remove(position);
        SparseBooleanArray shifted = new SparseBooleanArray();
        for (int i = 0; i < selected.size(); i++) {
            int key = selected.keyAt(i);
            if (key < position) {
                shifted.put(key, true);
            } else if (key > position) {
                shifted.put(key - 1, true);
            }
        }
        selected.clear();
        for (int i = 0; i < shifted.size(); i++) {
            selected.put(shifted.keyAt(i), true);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
