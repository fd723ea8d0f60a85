package melnevex.libv3.ui.base.maintab;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import app.feed.model.AudioBookInfo;

import discover.DiscoverCallback;

import melnevex.lib.data.type.ContentType;

/**
 * Callbacks from tab pages to their host. The tab fragments only store it and pass it to the pages
 * they create.
 */
public interface MainTabController
{
    void setToolbarVisible(boolean isVisible, boolean animate);
    void setTitle(String title);
    String getCurrentTitle();
    void setUserName(String userName);
    void showSearch();
    void hideSearch();

    void selectTabIndex(int index);

    void refreshAll();
    void onLoginRequired();
    void openLink(String title, String webUrl);
    void shareContent(String shareUrl, String shareText);
    void resetTabs();
    void clearBackStack();
    void setContentType(ContentType type);

    void setLoadingVisible(boolean visible);
    void setSwipeEnabled(boolean enabled);
    void setRefreshEnabled(boolean firstIndex, boolean lastIndex);

    void showTabs();
    void hideToolbar();
    void hideLoading();
    DiscoverCallback getAnalyticsTracker();
    String getSessionToken();



    /**
     * Plain int constants; in an interface they are implicitly public static final.
     */
    public static final int MODE_FIRST = 0;
    public static final int MODE_SECOND = 1;

    /**
     * SOURCE retention: the marker is dropped at compile time and cannot be seen through
     * reflection.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface SourceOnlyMarker { }

    void onItemUpdated(int itemId, Object objectData);

    void showDialog(int dialogValue, String title, String message, AudioBookInfo audioBookInfo);

    /**
     * Brings the main tab with this tag to the front and hands it the page to show; an unknown tag
     * changes nothing.
     */
    void openPage(String tag, String page);

    /** Tag of the main tab on screen, or "" before the first tab is shown. */
    String getCurrentTabTag();

    void showMessage(String title, String message);

    /** Opens the settings, at the item with this title when one matches. */
    void openSettings(String title);

    /** Number of unread messages, as the drawer header shows it. */
    String getUnreadCount();

    void setUnreadCount(String count);



}
