/*
 * Shows a book's navigation in a dialog where a segmented control switches one ListView between a
 * chapter list and the bookmark list, with a third segment that closes the dialog. Each
 * constructor runs setupViews after the superclass constructor; setupViews inflates the layout,
 * builds the chapter adapter and the bookmark adapter once, and wires the clicks. The chapter
 * adapter lists spine entries when the KEY_ENABLE_TOC reading flag is set, or else
 * table-of-contents entries. Tab changes swap the list's adapter and reset editMode, which the
 * edit button toggles and which decides whether a bookmark click deletes or opens it.
 */
package melnevex.lib.ui.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.List;

import nl.siegmann.epublib.domain.Book;
import nl.siegmann.epublib.domain.SpineReference;
import nl.siegmann.epublib.domain.TOCReference;

import melnevex.lib.AppResources;
import melnevex.lib.data.BookMarkEpubInfo;
import melnevex.lib.v3.utils.SharedPreferenceUtils.ReadingPreferences;
import melnevex.lib.v3.utils.SharedPreferenceUtils.ReadingPreferences.ReadingPreferenceKey;

public class ChapterBookmarkDialog extends TocDialog implements RadioGroup.OnCheckedChangeListener {

    public ChapterBookmarkDialog(Context context, int style, int currentPage, String bookName, Book book,
            List<BookMarkEpubInfo> bookmarks, int currentFontSize, TocActionListener listener,
            boolean fromSDCard) {
        super(context, style, currentPage, bookName, book, bookmarks, currentFontSize, listener, fromSDCard);
        setupViews();
    }

    public ChapterBookmarkDialog(Context context, int style, Book book, TocActionListener listener,
            boolean fromSDCard) {
        super(context, style, book, listener, fromSDCard);
        setupViews();
    }

    /**
     * Only one of these two is assigned, depending on the reading flag at build time;
     * onCheckedChanged uses whichever is non-null.
     */
    private ArrayAdapter<SpineReference> spineAdapter;
    private ArrayAdapter<TOCReference> tocAdapter;

    /**
     * The flag is read when the adapter is built, not when the tab changes, so the chapter list's
     * kind is fixed once setupViews has run.
     */
    private ArrayAdapter<?> buildAdapter() {
        if (ReadingPreferences.getReadingFlag(getContext(), ReadingPreferenceKey.KEY_ENABLE_TOC)) {
            // Resource id 0 is never inflated here because getView is overridden and inflates
            // toc_list_item itself.
            spineAdapter = new ArrayAdapter<SpineReference>(getContext(), 0, getBook().getSpine().getSpineReferences()) {

                @Override
                public View getView(final int position, View convertView, ViewGroup parent) {
                    ViewHolder viewHolder;
                    // A new row caches its title view in the tag, so recycled rows skip
                    // findViewById.
                    if (convertView == null) {
                        viewHolder = new ViewHolder();
                        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                                Context.LAYOUT_INFLATER_SERVICE);
                        convertView = inflater.inflate(AppResources.Layout.toc_list_item, null, false);
                        viewHolder.title = (TextView) convertView.findViewById(AppResources.IdRes.toc_item_title);

                        convertView.setTag(viewHolder);
                    } else {
                        viewHolder = (ViewHolder) convertView.getTag();
                    }
                    // Colours are reapplied on every bind, so a recycled row always shows the
                    // current configuration colours.
                    viewHolder.title.setTextColor(configuration.getColor());
                    viewHolder.title.setBackgroundColor(configuration.getBackgroundColor());

                    SpineReference item = getItem(position);
                    viewHolder.title.setText(item.getResource().getTitle());
                    return convertView;
                }

            };
            return spineAdapter;
        }

        tocAdapter = new ArrayAdapter<TOCReference>(getContext(), 0, getBook().getTableOfContents()
                .getTocReferences()) {

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                ViewHolder viewHolder;
                if (convertView == null) {
                    viewHolder = new ViewHolder();
                    LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                            Context.LAYOUT_INFLATER_SERVICE);
                    convertView = inflater.inflate(AppResources.Layout.toc_list_item, null, false);
                    viewHolder.title = (TextView) convertView.findViewById(AppResources.IdRes.toc_item_title);

                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder) convertView.getTag();
                }
                viewHolder.title.setTextColor(configuration.getColor());
                viewHolder.title.setBackgroundColor(configuration.getBackgroundColor());

                TOCReference item = getItem(position);
                viewHolder.title.setText(item.getResource().getTitle());
                return convertView;
            }

            // A table of contents with fewer than two entries is shown as empty
            @Override
            public int getCount() {
                // For example, a single entry yields 0 rows, while 5 entries yield 5.
                int count = super.getCount();
                return (count < 2) ? 0 : count;
            }

        };
        return tocAdapter;
    }

    /**
     * Held as each row's tag by both chapter adapters.
     */
    private static class ViewHolder {

        public TextView title;

    }

    @Override
    protected void setupViews() {
        setContentView(AppResources.Layout.toc_dialog);

        modeGroup = (SegmentedGroup) findViewById(AppResources.IdRes.toc_mode_group);
        modeGroup.setOnCheckedChangeListener(this);

        editButton = (Button) findViewById(AppResources.IdRes.edit_button);
        // Stays hidden until the bookmark tab is selected, which is the only place it is made
        // visible.
        editButton.setVisibility(View.INVISIBLE);
        editButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each click flips editMode and the label, then the bookmark list is invalidated
                // so its rows redraw for the new mode.
                if (editMode) {
                    /* Disable edit */
                    editMode = false;
                    editButton.setText("Edit");
                } else {
                    editButton.setText("Close");
                    editMode = true;
                }
                getBookmarkAdapter().notifyDataSetInvalidated();
            }
        });

        tocList = (ListView) findViewById(AppResources.IdRes.toc_list);
        ArrayAdapter<?> adapter = buildAdapter();

        // The bookmark adapter is created here and later fetched through getBookmarkAdapter by the
        // click handler and on tab changes.
        createBookmarkAdapter();
        tocList.setAdapter(adapter);
        tocList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Position indexes the bookmark adapter only while the bookmark tab is checked,
                // because that is when the list shows it.
                if (modeGroup.getCheckedRadioButtonId() == AppResources.IdRes.bookmark_tab) {
                    // In edit mode the bookmark is removed from the adapter, the listener is told,
                    // and the early return keeps the dialog open for further deletions.
                    if (editMode) {
                        final BookMarkEpubInfo bookMarkDeleted = getBookmarkAdapter().getItem(position);
                        getBookmarkAdapter().remove(bookMarkDeleted);
                        getListener().onBookmarkDeleted(bookMarkDeleted);
                        return;
                    } else {
                        final BookMarkEpubInfo bookMark = getBookmarkAdapter().getItem(position);
                        getListener().onBookmarkSelected(bookMark);
                    }
                } else {
                    // Position indexes whichever chapter adapter is showing, spine or table of
                    // contents, and the constant 1 is passed as the second argument.
                    getListener().onChapterSelected(position, 1);
                }
                // Reached after a bookmark is opened or a chapter is picked, but not after a
                // deletion.
                dismiss();
            }
        });

        // Uses the configured background as the cache colour hint, so the list's scroll fading
        // matches the row colour.
        tocList.setCacheColorHint(configuration.getBackgroundColor());

        TextView titleTocView = (TextView) findViewById(AppResources.IdRes.toc_title);
        titleTocView.setText(getBook().getTitle());

        selectBookmarkTab();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (group == modeGroup) {
            // Any tab change leaves edit mode; the bookmark branch resets the label to "Edit" to
            // match.
            editMode = false;

            if (getListener() != null) {
                getListener().onTabChanged(checkedId);
            }
            // On CHAPTER
            if (checkedId == AppResources.IdRes.chapter_tab) {
                editButton.setVisibility(View.INVISIBLE);
                // A non-null spineAdapter means buildAdapter took the flag branch; otherwise the
                // table-of-contents adapter is shown.
                tocList.setAdapter(spineAdapter != null ? spineAdapter : tocAdapter);
                tocList.invalidate();

            }
            // On BOOK_MARK
            else if (checkedId == AppResources.IdRes.bookmark_tab) {
                editButton.setVisibility(View.VISIBLE);
                editButton.setText("Edit");
                tocList.setAdapter(getBookmarkAdapter());
                tocList.invalidate();
            } else if (checkedId == AppResources.IdRes.close_tab) {
                editButton.setVisibility(View.GONE);
                dismiss();
            }
        }

    }


}
