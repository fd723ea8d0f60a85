/*
 * Lays several adapters end to end in one list, each preceded by a title row. A section fills its
 * own count plus one position. getItem, getItemViewType and getView each find a position's section
 * by walking the sections in order and subtracting each size. addSection keeps headers and
 * sections in step, so entry i of one matches entry i of the other.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter made of sections. Each section is a title row followed by the rows of its own
 * adapter. The title rows are drawn by the headers adapter given at construction, one entry per
 * section in the order the sections were added; they cannot be clicked.
 */
public class SectionedAdapter extends BaseAdapter {

    /**
     * Section rows are shifted past this value, so type 0 marks title rows alone.
     */
    private static final int TYPE_SECTION_HEADER = 0;

    private final ArrayAdapter<String> headers;
    private final List<Adapter> sections = new ArrayList<>();

    public SectionedAdapter(Context context, ArrayAdapter<String> headers) {
        this.headers = headers;
    }

    public void addSection(String title, Adapter adapter) {
        headers.add(title);
        sections.add(adapter);
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        // Example: with sections of 2 and 3 rows, position 4 passes the first section's 3
        // positions, becomes 1 in the second section and yields its item 0. A position past the
        // end gives null.
        for (int i = 0; i < sections.size(); i++) {
            Adapter section = sections.get(i);
            int size = section.getCount() + 1;
            if (position == 0) {
                return headers.getItem(i);
            }
            if (position < size) {
                return section.getItem(position - 1);
            }
            position -= size;
        }
        return null;
    }

    @Override
    public int getCount() {
        int total = 0;
        for (Adapter section : sections) {
            total += section.getCount() + 1;
        }
        return total;
    }

    @Override
    public int getViewTypeCount() {
        // One type for titles plus each section's own types, so sections with 2 and 1 types give
        // 4.
        int total = 1;
        for (Adapter section : sections) {
            total += section.getViewTypeCount();
        }
        return total;
    }

    @Override
    public int getItemViewType(int position) {
        // Each section's types start after those of earlier sections, so in that example the
        // second section's type 0 becomes 3.
        int typeOffset = TYPE_SECTION_HEADER + 1;
        for (Adapter section : sections) {
            int size = section.getCount() + 1;
            if (position == 0) {
                return TYPE_SECTION_HEADER;
            }
            if (position < size) {
                return typeOffset + section.getItemViewType(position - 1);
            }
            position -= size;
            typeOffset += section.getViewTypeCount();
        }
        return IGNORE_ITEM_VIEW_TYPE;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return getItemViewType(position) != TYPE_SECTION_HEADER;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        for (int i = 0; i < sections.size(); i++) {
            Adapter section = sections.get(i);
            int size = section.getCount() + 1;
            if (position == 0) {
                return headers.getView(i, convertView, parent);
            }
            if (position < size) {
                return section.getView(position - 1, convertView, parent);
            }
            position -= size;
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The id is the flat position, so it shifts when rows before it change.
        return position;
    }
}
