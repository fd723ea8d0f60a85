/*
 * Lists Bookmark objects, showing each bookmark's text and the title of the Section whose name
 * matches the bookmark's section, and forwards a tapped bookmark to an ItemSelectListener.
 * setBookmarks and setBooks supply the two lists, and the adapter reads both fields on every bind,
 * resolving section names through findBook. When the list view already exists, setBookmarks
 * replaces the adapter, so new bookmarks passed after onCreateView rebuild the rows. A call made
 * before onCreateView only stores the list for onCreateView to use.
 */
package com.ixvavel.gapp.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ixvavel.gapp.AppResources;
import com.ixvavel.gapp.models.Bookmark;
import com.ixvavel.gapp.models.Section;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ItemListFragment extends Fragment {
  ListView listView;
  ItemAdapter adapter;
  List<Bookmark> bookmarks;
  List<Section> books;
  ItemSelectListener listener;
  LayoutInflater inflater;

  public interface ItemSelectListener {
    void onSelect(Bookmark bookmark);
  }

  /**
   * Linear search that returns the first book whose name equals sectionName, or null when books is
   * unset or nothing matches. For example, a bookmark section of "ch2" finds the Section named
   * "ch2", and a null sectionName finds nothing.
   */
  private Section findBook(String sectionName) {
    if (books == null) return null;
    for (Section book : books) {
      if (book.name.equals(sectionName)) {
        return book;
      }
    }

    return null;
  }

  public void setBookmarks(List<Bookmark> bookmarks) {
    this.bookmarks = bookmarks;
    // Before onCreateView listView is null, so only the field is set; afterwards a fresh
    // ItemAdapter is attached so the list redraws from the new data.
    if (listView != null) {
      adapter = new ItemAdapter();
      listView.setAdapter(adapter);
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

    this.inflater = inflater;

    View rootView = inflater.inflate(AppResources.Layout.fragment_item_list, container, false);

    listView = rootView.findViewById(AppResources.Id.list_view);
    adapter = new ItemAdapter();
    listView.setAdapter(adapter);

    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position maps straight into bookmarks, the same list the adapter renders.
        if (listener != null) {
          Bookmark bookmark = bookmarks.get(position);
          listener.onSelect(bookmark);
        }
      }
    });
    return rootView;
  }

  public void setListener(ItemSelectListener listener) {
    this.listener = listener;
  }

  public void setBooks(ArrayList<Section> books) {
    // Only stores the list; rows already shown pick up new titles the next time they are bound.
    this.books = books;
  }

  class ItemAdapter extends BaseAdapter {
    private View createView(ViewGroup parent, ItemViewHolder holder) {
      View view = inflater.inflate(AppResources.Layout.item_list_row, parent, false);
      holder.title = new WeakReference<>(view.findViewById(AppResources.Id.item_title));
      holder.detail = new WeakReference<>(view.findViewById(AppResources.Id.item_detail));
      view.setTag(holder);
      return view;
    }

    private void bindView(Bookmark bookmark, ItemViewHolder holder) {
      // A bookmark with null text shows an empty title.
      String title = bookmark.getText() != null ? bookmark.getText() : "";
      String sectionName = bookmark.getSection();
      Section book = findBook(sectionName);
      holder.title.get().setText(title);
      // When no book matches, the detail text is cleared, so a reused row shows nothing there.
      if (book != null) {
        holder.detail.get().setText(book.title);
      } else {
        holder.detail.get().setText("");
      }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      // A recycled row without an ItemViewHolder tag is replaced by a newly inflated one.
      ItemViewHolder holder = convertView == null ? null : (ItemViewHolder) convertView.getTag();

      if (convertView == null || holder == null) {
        holder = new ItemViewHolder();
        convertView = createView(parent, holder);
      }

      Bookmark bookmark = bookmarks.get(position);
      bindView(bookmark, holder);

      return convertView;
    }

    @Override
    public int getCount() {
      // Zero rows while no bookmarks have been set.
      return bookmarks != null ? bookmarks.size() : 0;
    }

    @Override
    public Object getItem(int position) {
      return bookmarks != null ? bookmarks.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
      // Ids are positions, so they are not stable when bookmarks change.
      return position;
    }
  }

  private class ItemViewHolder {
    WeakReference<TextView> title;
    WeakReference<TextView> detail;
  }
}
