package melnevex.lib.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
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

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.AppResources;
import melnevex.lib.data.BookMarkEpubInfo;
import melnevex.lib.data.EpubConfiguation;
import nl.siegmann.epublib.domain.Book;
import nl.siegmann.epublib.domain.TOCReference;

/**
 * The table of contents of an EPUB book with a second tab for its bookmarks, in the colours of
 * the current reading theme (EpubConfiguation). A chapter or bookmark chosen goes to the
 * listener; in edit mode a tapped bookmark is deleted instead. Subclasses lay the dialog out
 * themselves in setupViews.
 */
public class TocDialog extends Dialog implements RadioGroup.OnCheckedChangeListener {

    /**
     * Told what the reader chose in the dialog: a chapter (with the page to open in it), a
     * bookmark to open or one deleted, and the tab that was selected.
     */
    public interface TocActionListener {

        void onChapterSelected(int chapter, int page);

        void onBookmarkSelected(BookMarkEpubInfo bookmark);

        void onBookmarkDeleted(BookMarkEpubInfo bookmark);

        void onTabChanged(int tabId);
    }

    protected EpubConfiguation configuration = EpubConfiguation.getInstant();
    protected SegmentedGroup modeGroup;
    protected Button editButton;
    protected boolean editMode;
    protected ListView tocList;

    private final Book book;
    private final TocActionListener listener;
    private final List<BookMarkEpubInfo> bookmarks;
    private final int pageCount;
    private final String title;
    private final boolean tocTabOpen;
    private ArrayAdapter<BookMarkEpubInfo> bookmarkAdapter;
    private ArrayAdapter<TOCReference> tocAdapter;

    /**
     * @param pageCount  the pages of the chapter shown, to place the bookmarks in it
     * @param fontSize   the font size the pages are laid out with
     * @param title      the title of the chapter shown
     * @param tocTabOpen true to open on the table of contents, else on the bookmarks
     */
    public TocDialog(Context context, int pageCount, int fontSize, String title, Book book,
            List<BookMarkEpubInfo> bookmarks, int style, TocActionListener listener, boolean tocTabOpen) {
        super(context, style);
        this.pageCount = pageCount;
        this.title = title;
        this.book = book;
        this.bookmarks = bookmarks;
        this.listener = listener;
        this.tocTabOpen = tocTabOpen;
    }

    public TocDialog(Context context, int style, Book book, TocActionListener listener, boolean tocTabOpen) {
        this(context, 0, 0, book.getTitle(), book, new ArrayList<BookMarkEpubInfo>(), style, listener, tocTabOpen);
    }

    /**
     * The views are built once, when the dialog is first created, unless a subclass has built
     * them already.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (tocList == null) {
            setupViews();
        }
    }

    public Book getBook() {
        return book;
    }

    public TocActionListener getListener() {
        return listener;
    }

    public ArrayAdapter<BookMarkEpubInfo> getBookmarkAdapter() {
        return bookmarkAdapter;
    }

    /**
     * One row per bookmark: its chapter title and its page in the chapter as now laid out.
     */
    protected void createBookmarkAdapter() {
        bookmarkAdapter = new ArrayAdapter<BookMarkEpubInfo>(getContext(), 0, new ArrayList<>(bookmarks)) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(getContext()).inflate(AppResources.Layout.toc_list_item, parent, false);
                }
                TextView titleView = (TextView) convertView.findViewById(AppResources.IdRes.toc_item_title);
                titleView.setTextColor(configuration.getColor());
                titleView.setBackgroundColor(configuration.getBackgroundColor());
                BookMarkEpubInfo bookmark = getItem(position);
                String text = bookmark.getTitleChapter() + "  " + (bookmark.getCurrentIndexPage(pageCount) + 1);
                titleView.setText(editMode ? "- " + text : text);
                return convertView;
            }
        };
    }

    protected void selectBookmarkTab() {
        modeGroup.check(AppResources.IdRes.bookmark_tab);
    }

    protected void setupViews() {
        setContentView(AppResources.Layout.toc_dialog);

        modeGroup = (SegmentedGroup) findViewById(AppResources.IdRes.toc_mode_group);
        modeGroup.setOnCheckedChangeListener(this);

        editButton = (Button) findViewById(AppResources.IdRes.edit_button);
        editButton.setVisibility(View.INVISIBLE);
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editMode = !editMode;
                editButton.setText(editMode ? "Close" : "Edit");
                getBookmarkAdapter().notifyDataSetInvalidated();
            }
        });

        tocAdapter = new ArrayAdapter<TOCReference>(getContext(), 0, book.getTableOfContents().getTocReferences()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(getContext()).inflate(AppResources.Layout.toc_list_item, parent, false);
                }
                TextView titleView = (TextView) convertView.findViewById(AppResources.IdRes.toc_item_title);
                titleView.setTextColor(configuration.getColor());
                titleView.setBackgroundColor(configuration.getBackgroundColor());
                titleView.setText(getItem(position).getTitle());
                return convertView;
            }
        };
        createBookmarkAdapter();

        tocList = (ListView) findViewById(AppResources.IdRes.toc_list);
        tocList.setCacheColorHint(configuration.getBackgroundColor());
        tocList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if (modeGroup.getCheckedRadioButtonId() == AppResources.IdRes.bookmark_tab) {
                    BookMarkEpubInfo bookmark = getBookmarkAdapter().getItem(position);
                    if (editMode) {
                        // The dialog stays open for more deletions.
                        getBookmarkAdapter().remove(bookmark);
                        listener.onBookmarkDeleted(bookmark);
                        return;
                    }
                    listener.onBookmarkSelected(bookmark);
                } else {
                    listener.onChapterSelected(position, 1);
                }
                dismiss();
            }
        });

        TextView titleView = (TextView) findViewById(AppResources.IdRes.toc_title);
        titleView.setText(title);

        if (tocTabOpen) {
            modeGroup.check(AppResources.IdRes.chapter_tab);
        } else {
            selectBookmarkTab();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        editMode = false;
        if (listener != null) {
            listener.onTabChanged(checkedId);
        }
        if (checkedId == AppResources.IdRes.chapter_tab) {
            editButton.setVisibility(View.INVISIBLE);
            tocList.setAdapter(tocAdapter);
        } else if (checkedId == AppResources.IdRes.bookmark_tab) {
            editButton.setVisibility(View.VISIBLE);
            editButton.setText("Edit");
            tocList.setAdapter(getBookmarkAdapter());
        } else if (checkedId == AppResources.IdRes.close_tab) {
            dismiss();
        }
    }
}
