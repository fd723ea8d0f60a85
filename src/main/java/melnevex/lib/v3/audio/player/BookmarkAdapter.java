/*
 * List adapter that draws one row per bookmark (chapter title, description and formatted time) and
 * reports delete-icon taps to a listener. Rows come from its own bookmark list rather than
 * ArrayAdapter's internal storage, so getCount and getView both index that list. setBookmarks
 * swaps the list in and refreshes through the base class, while the overridden
 * notifyDataSetChanged reloads every stored bookmark before refreshing.
 */
package melnevex.lib.v3.audio.player;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import melnevex.libv3.ui.base.ListItem;
import melnevex.lib.AppResources;
import melnevex.lib.v3.audio.AudioBook;
import melnevex.lib.v3.audio.model.ObAudioBookmark;

public class BookmarkAdapter extends ArrayAdapter<ListItem> {

    private LayoutInflater inflater;
    public Context context;

    private TimeFormatter timeFormatter;

    private List<ObAudioBookmark> bookmarks = new ArrayList<ObAudioBookmark>();
    private String tag = "ListAdapter";

    /**
     * Default no-op listener, so requestDelete does nothing until setListener supplies a real one.
     */
    private BookmarkAdapterListener listener = new BookmarkAdapterListener() {
        @Override public void onDeleteRequested(int index) { }
        @Override public void onItemSelected(int index) { }
    };

    public BookmarkAdapter(Context context, int resource, List<ObAudioBookmark> bookmarks) {
        // No items are passed to the base class; getCount is overridden so the row count comes
        // from the bookmarks field.
        super(context, resource);
        this.inflater = LayoutInflater.from(context);
        this.bookmarks = bookmarks;
        this.context = context;
        // util time formatter
        timeFormatter = new TimeFormatter();

    }

    public void setBookmarks(List<ObAudioBookmark> bookmarks) {
        this.bookmarks = bookmarks;
        // Calls the base refresh directly so the supplied list is kept, instead of being replaced
        // by the reload in the override below.
        super.notifyDataSetChanged();
    }

    public void requestDelete(int i) {
        if (listener != null) {
            listener.onDeleteRequested(i);
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ObAudioBookmark bookmark = bookmarks.get(position);

        View view = convertView;

        if (view == null) {
            view = inflater.inflate(AppResources.Layout.bookmark_item, parent, false);
        }

        TextView descriptionView = (TextView) view.findViewById(AppResources.IdRes.bookmark_description);
        TextView chapterTitleView = (TextView) view.findViewById(AppResources.IdRes.bookmark_chapter_title);
        TextView timeView = (TextView) view.findViewById(AppResources.IdRes.bookmark_time);

        // The bookmark's chapter is used as an index into the current audiobook's chapters, so it
        // must be below the size of that list.
        String chapterTitle = AudioBook.getCurrent().getChapters().get(bookmark.getChapter()).getTitle();

        chapterTitleView.setText(chapterTitle);
        descriptionView.setText(bookmark.getDescription());
        // Stored time is in seconds and formatDuration takes milliseconds: 125 becomes 125000 and
        // shows as 02:05.
        timeView.setText(timeFormatter.formatDuration(bookmark.getTime() * 1000L));

        ImageView removeButton = (ImageView) view.findViewById(AppResources.IdRes.bookmark_delete);

        // A new listener is set on every bind, because a recycled row view would otherwise keep
        // the position of an earlier row.
        removeButton.setOnClickListener(new View.OnClickListener() {
              public void onClick(View v) {
                          requestDelete(position);
            }
        });
        return view;
    }

    @Override
    public void notifyDataSetChanged() {
        bookmarks = ObAudioBookmark.findAll(context);
        super.notifyDataSetChanged();
    }

    public BookmarkAdapterListener getListener() {
        return listener;
    }

    public void setListener(BookmarkAdapterListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return bookmarks.size();
    }

    public class ViewHolder {
        public TextView titleView;
        public TextView descriptionView;
        public TextView timeView;
    }

    interface BookmarkAdapterListener {
        void onItemSelected(int index);
        void onDeleteRequested(int index);
    }
}
