/*
 * Supplies search suggestions and filters them by a case-insensitive prefix. The constructor keeps
 * the given list and a reversed copy of it. performFiltering scans that copy, so matches come out
 * in the reverse of the original order, and publishResults replaces the adapter's contents with
 * them. getCount caps the rows at five once five or more matches have been recorded.
 */
package melnevex.libv3.ui.search.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;

import melnevex.libv3.R;

public class SuggestionAdapter extends ArrayAdapter<String> {

  private ArrayList<String> items;
  private ArrayList<String> reversedItems;
  private ArrayList<String> filteredItems;

  public SuggestionAdapter(Context context, ArrayList<String> items) {
    super(context, R.layout.item_search_suggestion, items);
    this.items = items;
    // The clone is a separate list, so later clear and add calls on the adapter do not change the
    // set that performFiltering searches.
    this.reversedItems = (ArrayList) items.clone();
    Collections.reverse(this.reversedItems);
    this.filteredItems = new ArrayList<>();
  }

  @Override
  public int getCount() {
    int size;
    // Example: 3 recorded matches return items.size(), and 7 matches return 5; before any
    // filtering, filteredItems is empty, so the full items size is used.
    if (this.filteredItems != null && this.filteredItems.size() < 5) {
      size = this.items.size();
    } else {
      size = 5;
    }
    return size;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    if (convertView == null) {
      LayoutInflater vi = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      convertView = vi.inflate(R.layout.item_search_suggestion, null);
    }
    // Taken together, these checks reduce to position being below items.size(); otherwise, or when
    // the text is empty, the row is returned without new text, so a recycled row keeps its old
    // label.
    if (this.items != null && (this.items.size() != 0 || this.items.size() >= position)
        && !(this.items.size() == 0 && position == 0) && this.items.size() != position && this.items.size() >= //
        position) {
      String text = this.items.get(position);
      if (!TextUtils.isEmpty(text)) {
        TextView tv = convertView.findViewById(R.id.tv_suggestion);
        if (tv != null) {
          tv.setText(text);
        }
      }
    }
    return convertView;
  }

  @Override
  public Filter getFilter() {
    return filter;
  }

  Filter filter = new Filter() {
    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
      if (constraint != null) {
        ArrayList<String> matches = new ArrayList<>();
        for (String item : reversedItems) {
          // Example: items apple, Banana, apricot give the reversed list apricot, Banana, apple,
          // and the constraint AP matches apricot and then apple.
          if (item.toLowerCase().startsWith(constraint.toString().toLowerCase())) {
            matches.add(item);
          }
        }

        FilterResults filterResults = new FilterResults();
        filterResults.values = matches;
        filterResults.count = matches.size();

        return filterResults;
      } else {
        // A null constraint yields empty results with count 0 and null values.
        return new FilterResults();
      }
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {

      ArrayList<String> filterValues = (ArrayList<String>) results.values;
      // A null values list leaves filteredItems as it was, and a count of 0, from no matches or a
      // null constraint, leaves the shown suggestions unchanged rather than emptying them.
      if (filterValues != null) {
        filteredItems = filterValues;
      }

      if (results.count > 0) {
        clear();
        for (String item : filterValues) {
          add(item);
        }
        notifyDataSetChanged();
      }
    }

    @Override
    public String convertResultToString(Object resultValue) {
      return (String) resultValue;
    }
  };
}
