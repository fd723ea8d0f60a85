/*
 * Shows a list of Section objects, one row each with title and subtitle, and reports a tapped row
 * to a registered listener. The host supplies the list through setBooks and the listener through
 * setListener, while onCreateView inflates the layout, builds the BookAdapter and wires the click
 * handler. The adapter and the click handler both read the fragment's books field on each call
 * rather than keeping their own copy. Rows are recycled through a BookViewHolder stored in each
 * row's tag.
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
import com.ixvavel.gapp.models.Section;

import junit.framework.Assert;

import java.lang.ref.WeakReference;
import java.util.List;

public class BookListFragment extends Fragment {
  // view
  private ListView listView;
  /**
   * Optional; taps are ignored while it is null.
   */
  private BookSelectListener listener;
  private BookAdapter adapter;
  /**
   * Saved in onCreateView and used by BookAdapter.createView to inflate rows, so rows can only be
   * built once the fragment's view exists.
   */
  private LayoutInflater inflater;

  private List<Section> books;

  public void setBooks(List<Section> books) {
    // A null list fails with a JUnit AssertionFailedError instead of being stored.
    Assert.assertNotNull(books);
    this.books = books;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

    this.inflater = inflater;
    View rootView = inflater.inflate(AppResources.Layout.fragment_book_list, container, false);

    listView = rootView.findViewById(AppResources.Id.list_view);
    adapter = new BookAdapter();
    listView.setAdapter(adapter);

    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped position indexes books directly, matching the adapter, which renders books in
        // list order.
        if (listener != null) {
          Section book = books.get(position);
          listener.onSelect(book);
        }
      }
    });
    return rootView;
  }

  public void setListener(BookSelectListener listener) {
    this.listener = listener;
  }

  class BookAdapter extends BaseAdapter {
    private View createView(ViewGroup parent, BookViewHolder holder) {
      View view = inflater.inflate(AppResources.Layout.book_list_row, parent, false);
      // The TextViews are children of the row that carries this holder as its tag, so they stay
      // reachable while that row is in use.
      holder.title = new WeakReference<>(view.findViewById(AppResources.Id.book_title));
      holder.subtitle = new WeakReference<>(view.findViewById(AppResources.Id.book_subtitle));
      view.setTag(holder);
      return view;
    }

    private void bindView(Section book, BookViewHolder holder) {
      Assert.assertNotNull(book);

      holder.title.get().setText(book.title);
      holder.subtitle.get().setText(book.subtitle);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      // A recycled row without a BookViewHolder tag is treated like no row at all, and a fresh one
      // is inflated.
      BookViewHolder holder = convertView == null ? null : (BookViewHolder) convertView.getTag();

      if (convertView == null || holder == null) {
        holder = new BookViewHolder();
        convertView = createView(parent, holder);
      }

      Section book = books.get(position);
      bindView(book, holder);

      return convertView;
    }

    @Override
    public int getCount() {
      // Until setBooks is called the list shows zero rows.
      return books != null ? books.size() : 0;
    }

    @Override
    public Object getItem(int position) {
      return books != null ? books.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
      // Row ids are just positions, so they shift when the list changes.
      return position;
    }
  }

  class BookViewHolder {
    public WeakReference<TextView> title;
    public WeakReference<TextView> subtitle;
  }

  public interface BookSelectListener {
    void onSelect(Section book);
  }
}
