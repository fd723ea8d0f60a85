/*
 * Builds and shows a popup of actions for one library issue as soon as it is constructed, then
 * reports the chosen action to a MenuActionListener. The entries depend on the item's content
 * type, how many of PDF, EPUB and Ixvavel it offers, its completeness according to
 * BaseLibraryUtils, and whether its issue code is already in the DownloadQueue. Each tap is logged
 * to analytics before the listener is called, so setActionListener must be called before the user
 * can pick an entry.
 */
package melnevex.lib.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import config.AppConfig;
import app.model2.BookFormat;
import app.model2.ContentItem;
import app.magazine2.IssueData;
import app.magazine2.IssueInfo;
import melnevex.lib.AnalyticsApplication;
import melnevex.lib.DownloadQueue;
import melnevex.lib.R;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ui.custom.popupmenu.PopupMenu;
import melnevex.lib.ui.custom.popupmenu.PopupMenuItem;
import melnevex.lib.v3.utils.BaseLibraryUtils;

public class LibraryItemMenu {

    /**
     * Callbacks for the four menu entries; a tap on a known entry calls exactly one of them.
     */
    public interface MenuActionListener {
        void onRead();

        void onDownload();

        void onViewDetail();

        void onStopDownload();
    }

    private Activity activity;
    private Context context;
    private PopupMenu popupMenu;
    private View anchorView;
    private IssueData item;
    private boolean downloadEnabled = true;
    private MenuActionListener listener;

    public LibraryItemMenu(Activity context, View anchorView, IssueData item) {
        this(context, anchorView, item, true);
    }

    /**
     * dwEnabled is stored before buildMenu runs because the build reads it to decide whether to
     * add a download or stop-download entry; the popup is shown at anchorView from here.
     */
    public LibraryItemMenu(Activity context, View anchorView, IssueData item, boolean dwEnabled) {
        this.anchorView = anchorView;
        this.context = context;
        this.item = item;
        this.setDownloadEnabled(dwEnabled);
        buildMenu();
    }

    /**
     * Entries end up in the order read, then download or stop-download when allowed, then view
     * detail. For example, an incomplete item with PDF and EPUB and downloads enabled gets read
     * and download, both with arrows, then detail. An incomplete single-format PDF item that is
     * already queued gets read, a red stop-download entry, then detail.
     */
    private void buildMenu() {
        Resources res = context.getResources();
        popupMenu = new PopupMenu(context, 1, R.layout.popup_menu);
        List<PopupMenuItem> menuItems = new ArrayList<PopupMenuItem>();
        popupMenu.setHeaderVisible(false);
        popupMenu.setItemListener(menuActionHandler);
        popupMenu.setItems(menuItems);
        popupMenu.show(anchorView);
        // Audio items and SkillLane items get their own read label; all other content types use
        // the generic one.
        String readLabel = item.getContentType() == ContentType.AUDIO ? res.getString(R.string.menu_audio_read) :
                (item.getContentType() == ContentType.SKILLLANE ? res.getString(R.string.menu_course_read) : res.getString(R.string.menu_read));
        PopupMenuItem readItem = new PopupMenuItem(13, readLabel, null);
        // The subtitle names the active format, and the arrow marks that another format can be
        // picked.
        readItem.setSubtitle(item.getActiveFormat().getLabel());
        readItem.setShowArrow(hasMultipleFormats(item));
        // The read entry is enabled only when at least one format exists and an active format
        // other than NONE is set.
        readItem.setEnabled(hasSelectableFormat());
        PopupMenuItem detailItem = new PopupMenuItem(17, res.getString(R.string.menu_view_detail), null);

        PopupMenuItem downloadItem = new PopupMenuItem(16, res.getString(R.string.menu_download), null);
        downloadItem.setShowArrow(hasMultipleFormats(item));

        menuItems.add(readItem);

        boolean issueComplete = BaseLibraryUtils.getInstance().isIssueComplete(item);
        // A single-format item already in the download queue gets a red stop-download entry (id
        // 20) in place of download; Ixvavel items never do.
        if (!hasMultipleFormats(item) && isInIssueList(item) && item.getActiveFormat() != BookFormat.IXVAVEL) {
            downloadItem = new PopupMenuItem(20, res.getString(R.string.menu_stop_download_prefix) + " " + res.getString(R.string.menu_stop_download_suffix), null);
            downloadItem.setTextColor(res.getColor(android.R.color.holo_red_light));
        }

        // Multi-format items offer download until the whole issue is complete; single-format ones
        // only while the active format is incomplete, and never for Ixvavel or SkillLane.
        if (hasMultipleFormats(item)) {
            if (!issueComplete && this.downloadEnabled) {
                menuItems.add(downloadItem);
            }
        } else if (item.getActiveFormat() != BookFormat.IXVAVEL && item.getContentType() != ContentType.SKILLLANE && !BaseLibraryUtils.getInstance().isFormatComplete(item, item.getActiveFormat()) && this.downloadEnabled) {
            menuItems.add(downloadItem);
        }
        menuItems.add(detailItem);
    }

    /**
     * Scans the shared download queue for an entry whose pager carries the same issue code.
     * Entries without a pager or issue code are skipped, and an empty queue gives false.
     */
    private boolean isInIssueList(IssueInfo issueInfo) {
        for (ContentItem item : DownloadQueue.getInstance().getQueue()) {
            if (item.getRequest().getPager() != null && item.getRequest().getPager().getIssueCode() != null && item.getRequest().getPager().getIssueCode().equals(issueInfo.getIssueCode())) {
                return true;
            }
        }
        return false;
    }

    /**
     * For example, a PDF-only item whose active format is NONE counts one format but still returns
     * false, so its read entry is disabled.
     */
    private boolean hasSelectableFormat() {
        int count = 0;
        count += item.isPDFFormat() ? 1 : 0;
        count += item.isEpubFormat() ? 1 : 0;
        // Counts the available formats among PDF, EPUB and Ixvavel.
        count += item.isIxvavelFormat() ? 1 : 0;
        String format = item.getActiveFormat().toString();
        return (count > 0 && !TextUtils.isEmpty(format) && !format.equals(BookFormat.NONE.toString()));
    }

    /**
     * Two or more available formats means the user has a choice. For example, PDF plus Ixvavel
     * counts 2 and returns true, while PDF alone counts 1 and returns false.
     */
    private boolean hasMultipleFormats(IssueData item) {
        int count = 0;
        count += item.isPDFFormat() ? 1 : 0;
        count += item.isEpubFormat() ? 1 : 0;
        count += item.isIxvavelFormat() ? 1 : 0;
        return (count > 1);
    }

    // item ids: 13 read, 16 download, 17 view detail, 20 stop download
    private PopupMenu.PopupMenuItemListener menuActionHandler = new PopupMenu.PopupMenuItemListener() {
        @Override
        public void onItemClick(PopupMenu popupMenu, int group, int id, List<PopupMenuItem> items) {
            // Each branch logs an event under library-item-option with the action name and the
            // item title before calling the listener; ids other than the four listed are ignored.
            if (id == 13) {
                ((AnalyticsApplication) AppConfig.getInstance().getContext()).trackEventSimple("library-item-option", "read", item.getTitle(), activity);
                listener.onRead();
            } else if (id == 16) {
                ((AnalyticsApplication) AppConfig.getInstance().getContext()).trackEventSimple("library-item-option", "download", item.getTitle(), activity);
                listener.onDownload();
            } else if (id == 17) {
                ((AnalyticsApplication) AppConfig.getInstance().getContext()).trackEventSimple("library-item-option", "view-detail", item.getTitle(), activity);
                listener.onViewDetail();
            } else if (id == 20) {
                ((AnalyticsApplication) AppConfig.getInstance().getContext()).trackEventSimple("library-item-option", "stop-download", item.getTitle(), activity);
                listener.onStopDownload();
            }
        }
    };

    public void dismissMenu() {
        if (popupMenu != null) {
            popupMenu.dismiss();
        }
    }

    public void setActionListener(MenuActionListener listener) {
        this.listener = listener;
    }

    /**
     * Only buildMenu reads this flag, and it runs from the constructor, so calling this afterwards
     * leaves the shown entries unchanged.
     */
    public void setDownloadEnabled(boolean flag) {
        this.downloadEnabled = flag;
    }
}
