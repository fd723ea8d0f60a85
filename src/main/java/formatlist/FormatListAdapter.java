/*
 * Supplies a list with one two-line row per format of an issue, using the platform's
 * simple_list_item_2 layout: the first line shows the format title and the second a status. In
 * download mode each row asks the library utilities whether that format of the issue is complete
 * and, if not, asks the download queue whether a content item made of the issue code and the
 * format's page data is queued; in read mode the status line is always hidden. Rows are read from
 * the list passed in, so a change to that list needs notifyDataSetChanged to show.
 */
package formatlist;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import app.magazine2.IssueInfo;
import app.model2.ContentItem;
import melnevex.lib.DownloadQueue;
import melnevex.lib.ui.PageItem;
import melnevex.lib.v3.utils.BaseLibraryUtils;

/**
 * Rows of the format choice dialog, one per format of the issue. When the dialog picks a format
 * to download, each row also tells whether that format is already downloaded or waiting in the
 * download queue.
 */
public class FormatListAdapter extends BaseAdapter {

    public static final int MODE_READ = 0;
    public static final int MODE_DOWNLOAD = 1;

    private final Activity activity;
    private final List<PageItem> formats;
    private final IssueInfo issue;
    private final int mode;

    public FormatListAdapter(Activity activity, List<PageItem> formats, IssueInfo issue, int mode) {
        this.activity = activity;
        this.formats = formats;
        this.issue = issue;
        this.mode = mode;
    }

    @Override
    public int getCount() {
        return formats.size();
    }

    @Override
    public PageItem getItem(int position) {
        return formats.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the format's page index, so two formats with the same index get the same id.
        return getItem(position).getPageIndex();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is, which is why the status below is set on every call, null
        // included, so a reused row never keeps an earlier row's text.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        PageItem format = getItem(position);
        TextView titleView = (TextView) convertView.findViewById(android.R.id.text1);
        TextView statusView = (TextView) convertView.findViewById(android.R.id.text2);
        titleView.setText(format.getTitle());

        String status = null;
        if (mode == MODE_DOWNLOAD) {
            // The completion check comes first, so a format that is both complete and still queued
            // shows Downloaded.
            if (BaseLibraryUtils.getInstance().isFormatComplete(issue, format.getPageData())) {
                status = "Downloaded";
            } else if (DownloadQueue.getInstance().isQueued(new ContentItem(issue.getIssueCode(), format.getPageData()))) {
                status = "In download queue";
            }
        }
        statusView.setText(status);
        // GONE rather than INVISIBLE removes the empty second line from the layout, so the row
        // shrinks to its title.
        statusView.setVisibility(status == null ? View.GONE : View.VISIBLE);
        return convertView;
    }
}
