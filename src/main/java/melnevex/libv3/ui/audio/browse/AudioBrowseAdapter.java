/*
 * Binds AudioBookInfo titles to rows of a sticky-header list and groups them by the first
 * character of each title for fast scrolling. Headers use the upper-cased first character as both
 * their id and their text. Sections come from runs of equal first characters in list order, so
 * there is one section per letter only when the list is ordered by title. updateItems swaps the
 * list and rebuilds the parallel sectionStarts and sectionLetters arrays that the SectionIndexer
 * methods read; the constructor stores the list without building them.
 */
package melnevex.libv3.ui.audio.browse;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import app.feed.model.AudioBookInfo;

import java.util.ArrayList;
import java.util.List;

import melnevex.libv3.AppResources;
import melnevex.libv3.interfaceclass.WidgetClickListener;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

import com.appconfig.AppConfig;

public class AudioBrowseAdapter extends BaseAdapter implements StickyListHeadersAdapter, SectionIndexer {
    private final Context context;
    private WidgetClickListener config;
    private List<AudioBookInfo> items = new ArrayList<>();
    private LayoutInflater inflater;
    private int columnCount;
    private int rowCount;
    private boolean showHeaders;
    /**
     * Parallel arrays: sectionStarts[i] is the first list position of section i and
     * sectionLetters[i] is its first character. Only updateItems fills them.
     */
    private int[] sectionStarts;
    private Character[] sectionLetters;

    /**
     * Holds a row's subviews, found once at inflation and kept in the view's tag, so recycled rows
     * skip findViewById.
     */
    class ViewHolder {
        TextView title;
        TextView label;
        RelativeLayout container;
        ProgressBar progress;
    }

    class HeaderViewHolder {
        TextView headerText;
    }

    public AudioBrowseAdapter(Context context, List<AudioBookInfo> items, WidgetClickListener configResult, int columnCount, int rowCount, boolean showHeaders) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.config = configResult;
        this.columnCount = columnCount;
        this.rowCount = rowCount;
        this.showHeaders = showHeaders;
    }

    /**
     * Starts a new section wherever a title's first character differs from the previous title's,
     * case-sensitively. For the titles Apple, Avocado, banana, Cherry this gives [0, 2, 3]. It
     * reads items.get(0) and charAt(0), so it needs a non-empty list of non-empty titles;
     * updateItems returns early for an empty list before calling it.
     */
    private int[] computeSectionStarts() {
        ArrayList<Integer> sectionStarts = new ArrayList<>();
        char curFirstLetter = items.get(0).getTitle().charAt(0);

        sectionStarts.add(0);
        for (int i = 1; i < items.size(); i++) {
            if (items.get(i).getTitle().charAt(0) != curFirstLetter) {
                curFirstLetter = items.get(i).getTitle().charAt(0);
                sectionStarts.add(i);
            }
        }

        // Convert to int array.
        int[] sectionStartsArr = new int[sectionStarts.size()];

        for (int i = 0; i < sectionStarts.size(); i++) {
            sectionStartsArr[i] = sectionStarts.get(i);
        }
        return sectionStartsArr;
    }

    /**
     * Takes the first character of the title at each section start, so the starts above give A, b,
     * C. It reads sectionStarts, so those must be computed first.
     */
    private Character[] computeSectionLetters() {
        Character[] sectionLetters = new Character[sectionStarts.length];

        for (int i = 0; i < sectionStarts.length; i++) {
            sectionLetters[i] = items.get(sectionStarts[i]).getTitle().charAt(0);
        }
        return sectionLetters;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = this.inflater.inflate(AppResources.LayoutIds.audio_browse_header_item, parent, false);
            holder.headerText = (TextView) convertView.findViewById(AppResources.ViewIds.header_text);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        // set header text dynamically
        char firstTxt = this.items.get(position).getTitle().subSequence(0, 1).charAt(0);
        // Either branch yields the first character followed by a newline, and the next line
        // upper-cases it, so a title starting with b shows a B header.
        String headerText = firstTxt % 2 == 0 ? (firstTxt + "") + "\n" : (firstTxt + "") + "\n";

        headerText = headerText.toUpperCase();
        holder.headerText.setText(headerText);

        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // Upper-casing gives titles starting with a and A one header id, even though
        // computeSectionStarts puts them in separate sections.
        char firstTxt = this.items.get(position).getTitle().subSequence(0, 1).charAt(0);
        return Character.toUpperCase(firstTxt);
    }

    /**
     * For an empty list, the items are replaced and sections cleared, columns and rows keep their
     * old values, and the change is reported.
     */
    public void updateItems(List<AudioBookInfo> items, int columnCount, int rowCount) {
        this.items = items;
        if (items.isEmpty()) {
            this.sectionStarts = new int[0];
            this.sectionLetters = new Character[0];
            notifyDataSetChanged();
            return;
        }
        this.columnCount = columnCount;
        this.rowCount = rowCount;
        // Starts must be computed before letters, since computeSectionLetters indexes items
        // through sectionStarts.
        this.sectionStarts = computeSectionStarts();
        this.sectionLetters = computeSectionLetters();
        notifyDataSetChanged();
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object[] getSections() {
        return sectionLetters;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // Out-of-range indexes are clamped to the last or first section: with three sections,
        // index 5 becomes 2 and -1 becomes 0.
        if (sectionIndex >= sectionStarts.length) {
            sectionIndex = sectionStarts.length - 1;
        } else if (sectionIndex < 0) {
            sectionIndex = 0;
        }

        return sectionStarts[sectionIndex];
    }

    @Override
    public int getSectionForPosition(int position) {
        // Returns the section just before the first start that is greater than position. With
        // starts [0, 3, 7], position 4 stops at i = 2 and gives 1, while position 9 passes every
        // start and gives 2.
        for (int i = 0; i < sectionStarts.length; i++) {
            if (position < sectionStarts[i]) {
                return i - 1;
            }
        }

        return sectionStarts.length - 1;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // Create item view
        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(AppResources.LayoutIds.audio_browse_item, parent, false);
            holder.title = (TextView) convertView.findViewById(AppResources.ViewIds.item_title);
            holder.label = (TextView) convertView.findViewById(AppResources.ViewIds.item_label);
            holder.container = (RelativeLayout) convertView.findViewById(AppResources.ViewIds.item_container);
            holder.progress = (ProgressBar) convertView.findViewById(AppResources.ViewIds.item_progress);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Hidden on every bind, recycled rows included.
        holder.progress.setVisibility(View.GONE);

        if (AppConfig.IS_TABLET) {
            int columns = this.columnCount;
        }

        if (items.size() != 0) {
            holder.title.setText(items.get(position).getTitle());
        }

        return convertView;
    }

    private void setBackgroundCompat(View drawable, Drawable background) {
        drawable.setBackground(background);
    }
}
