/*
 * Lists sorted widgets in a sticky-header list and opens the one the user taps in a
 * WidgetListFragment placed in the book or magazine container. A tap records the row in
 * selectedIndex and fetches that widget by id. Depending on content type and display mode, it
 * either shows the widget's sub-widgets directly or fetches the first sub-widget and shows that
 * one's list. A failed load resets the selection so the same row can be tapped again. The loading
 * dialog is created in onCreate, shown when a fetch starts, and hidden when it ends. Every list
 * handed in is sorted in place with AppConfig.WidgetOrder.COMPARATOR.
 */
package melnevex.libv3.ui.browse;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import callback.ApiCallback;
import melnevex.lib.ookbeeme.service.ApiError;
import melnevex.lib.data.type.ContentType;
import melnevex.libv3.interfaceclass.WidgetClickListener;
import melnevex.libv3.service.shop.MagazineRequestResult;
import melnevex.libv3.service.shop.WidgetInfo;
import melnevex.libv3.service.shop.WidgetRequestResult;
import melnevex.libv3.service.shop.newservice.NewObService;
import melnevex.libv3.ui.base.FragmentTabs;
import melnevex.libv3.ui.base.dialog.TimedMessageDialog;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class StickyWidgetListFragment extends Fragment implements AdapterView.OnItemClickListener, StickyListHeadersListView.OnHeaderClickListener,
        StickyListHeadersListView.OnStickyHeaderOffsetChangedListener {

    public static final int TAB_ALL = 0;
    private static final int TAB_FIRST = 0;
    private static final int TAB_SECOND = 1;
    private List<WidgetInfo> widgets = new ArrayList<>();
    private WidgetClickListener followListener;
    private WidgetListAdapter adapter;
    private View rootView;
    private int contentType, displayMode;
    private WidgetListFragment widgetFragment;
    /**
     * Id of the widget last requested; it becomes the id whose sub-widgets the shown
     * WidgetListFragment pages through.
     */
    private String widgetId = "";
    /**
     * -1 means no row is selected; otherwise it is the index in widgets of the row whose detail
     * was last requested.
     */
    private int selectedIndex = -1;
    private TimedMessageDialog loadingDialog;
    private ProgressBar progressBar;

    /**
     * The activity argument is not kept; widgets stays empty, content type and display mode stay
     * 0, and the listener stays null until setWidgets is called.
     */
    public StickyWidgetListFragment(FragmentActivity context) {
    }


    /**
     * Both onCachingBody and onComplete run the same branches, so a cached body can show a
     * fragment that the network body then replaces.
     */
    private void loadWidgetDetail(WidgetInfo widgetInfo) {
        widgetId = widgetInfo.getId();
        loadingDialog.show(false, getActivity().getString(melnevex.libv3.AppResources.StringIds.LOADING));
        NewObService.Companion.getInstance().getObShopAPI().requestGetWidgetByID(widgetInfo.getId(), new ApiCallback<WidgetRequestResult>() {
            @Override
            public void onTokenExpired(@NotNull String newToken) {

            }

            @Override
            public void onCachingBody(WidgetRequestResult body) {
                // getString throws once the fragment is no longer attached to an activity; the
                // catch absorbs that, and the dialog is hidden before it can be reached.
                if (body == null) {
                    try {
                        loadingDialog.hide();
                        Toast.makeText(getActivity(), getString(melnevex.lib.AppResources.LibStringIds.LOAD_ERROR), Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {

                    }
                    return;
                }

                // Magazines in display mode 0 show the widget's own sub-widgets; every other case
                // loads the first sub-widget again and shows its list instead, or shows the load
                // error if that list is empty.
                if (contentType == ContentType.MAGAZINE.getIntValue() && displayMode == 0) {
                    loadingDialog.hide();
                    loadMagazineInfo(body);
                    showWidgetFragment(body);
                } else if (body.getResult().getSubListSubwidgets().isEmpty()) {
                    showLoadError();
                } else {
                    loadWidgetById(body.getResult().getSubListSubwidgets().get(0).getId());
                }

            }

            @Override
            public void onComplete(WidgetRequestResult body) {
                // A null body from the network gets the same dialog hide and toast as a null
                // cached body.
                if (body == null) {
                    try {
                        loadingDialog.hide();
                        Toast.makeText(getActivity(), getString(melnevex.lib.AppResources.LibStringIds.LOAD_ERROR), Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {

                    }
                    return;
                }

                // Same branching as the cached body: magazines in display mode 0 are shown
                // directly, an empty sub-list reports an error, and anything else fetches the
                // first sub-widget.
                if (contentType == ContentType.MAGAZINE.getIntValue() && displayMode == 0) {
                    loadingDialog.hide();
                    loadMagazineInfo(body);
                    showWidgetFragment(body);
                } else if (body.getResult().getSubListSubwidgets().isEmpty()) {
                    showLoadError();
                } else {
                    loadWidgetById(body.getResult().getSubListSubwidgets().get(0).getId());

                }
            }

            @Override
            public void onError(@NotNull ApiError apiError) {
                // Any API error clears the selection through showLoadError, so the same row can be
                // tapped again.
                showLoadError();
            }
        });
    }

    /**
     * The header widget is the row at selectedIndex, which onItemClick sets right after starting
     * the fetch.
     */
    private void showWidgetFragment(WidgetRequestResult body) {
        List<WidgetInfo> healthWidgetList = body.getResult().getSubListSubwidgets();
        // The sub-widget list is handed over as is, and the new fragment pages with the current
        // widgetId.
        widgetFragment = new WidgetListFragment(healthWidgetList, widgets.get(selectedIndex), widgetId, contentType, displayMode, false, followListener, selectedIndex);
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        // The book content type goes to the book container; every other type, magazine included,
        // goes to the magazine container.
        if (contentType == ContentType.BOOK.getIntValue()) {
            ft.replace(melnevex.libv3.AppResources.ViewIds.BOOK_FRAGMENT_CONTAINER, widgetFragment);
        } else {
            ft.replace(melnevex.libv3.AppResources.ViewIds.MAGAZINE_FRAGMENT_CONTAINER, widgetFragment);
        }

        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.commit();
    }

    private void loadWidgetById(final String widgetId) {
        // The field now holds the sub-widget's id, so the fragment shown next pages through the
        // sub-widget rather than the tapped one.
        this.widgetId = widgetId;
        NewObService.Companion.getInstance().getObShopAPI().requestGetWidgetByID(widgetId, new ApiCallback<WidgetRequestResult>() {
            @Override
            public void onTokenExpired(@NotNull String newToken) {

            }

            @Override
            public void onCachingBody(WidgetRequestResult body) {
                // A missing cached body is skipped and the network result is awaited; the dialog
                // stays up meanwhile.
                if (body == null) {
                    return;
                }
                loadingDialog.hide();
                showWidgetFragment(body);

            }

            @Override
            public void onComplete(WidgetRequestResult body) {
                loadingDialog.hide();
                showWidgetFragment(body);
            }
            @Override
            public void onError(@NotNull ApiError apiError) {
                showLoadError();
            }
        });
    }

    /**
     * Resetting selectedIndex lets the row that failed be tapped again, since onItemClick ignores
     * taps on the selected row; the catch covers a detached fragment.
     */
    private void showLoadError() {
        try {
            loadingDialog.hide();
            selectedIndex = -1;
            Toast.makeText(getActivity(), getString(melnevex.lib.AppResources.LibStringIds.LOAD_ERROR), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {

        }
    }

    /**
     * Does nothing when the result or its link is missing or empty.
     */
    private void loadMagazineInfo(WidgetRequestResult body) {
        if (body.getResult() == null || TextUtils.isEmpty(body.getResult().getLinkUrl())) {
            return;
        }
        String linkUrl = body.getResult().getLinkUrl();
        // Takes the text after "?id=", e.g. a link ending "?id=123" gives "123", because indexOf
        // points at '?' and +4 skips those four characters; without "?id=" indexOf is -1 and the
        // substring starts at index 3.
        String widgetId = linkUrl.substring(linkUrl.indexOf("?id=") + 4, linkUrl.length());
        NewObService.Companion.getInstance().getObShopAPI().requestMagazineInfo(widgetId, new ApiCallback<MagazineRequestResult>() {
            @Override
            public void onTokenExpired(@NotNull String newToken) {

            }

            @Override
            public void onCachingBody(MagazineRequestResult body) {

            }

            @Override
            public void onComplete(MagazineRequestResult body) {

            }

            @Override
            public void onError(@NotNull ApiError apiError) {

            }
        });
    }


    /**
     * Creates the dialog once per instance; it needs getActivity, so it is called from onCreate,
     * when the fragment is attached.
     */
    private void ensureLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new TimedMessageDialog(getActivity());
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ensureLoadingDialog();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A new adapter is built on each view creation from the current widgets, listener, content
        // type and display mode.
        rootView = inflater.inflate(melnevex.libv3.AppResources.LayoutIds.STICKY_LIST, container, false);
        adapter = new WidgetListAdapter(getActivity(), widgets, followListener, contentType, displayMode, false);
        adapter.updateList(widgets, contentType, displayMode);

        StickyListHeadersListView listView = (StickyListHeadersListView) rootView.findViewById(melnevex.libv3.AppResources.ViewIds.STICKY_LIST);
        listView.setOnItemClickListener(this);
        listView.setOnHeaderClickListener(this);
        listView.setOnStickyHeaderOffsetChangedListener(this);
        // The empty view is shown in place of the list when the adapter has no rows.
        listView.setEmptyView(rootView.findViewById(melnevex.libv3.AppResources.ViewIds.EMPTY_VIEW));
        listView.setDrawingListUnderStickyHeader(true);
        listView.setAreHeadersSticky(true);
        listView.setAdapter(adapter);

        try {
            // Any failure while handing the list to the app config is ignored, so the view is
            // still returned.
            FragmentTabs.getAppConfig().attachStickyListView(listView, null);
        } catch (Exception e) {

        }

        return rootView;
    }

    @Override
    public void onItemClick(AdapterView<?> listView, View view, int position, long id) {

        // Tapping the row that is already selected does nothing, which keeps a repeated tap from
        // fetching the same widget again.
        if (selectedIndex != position) {
            loadWidgetDetail(widgets.get(position));
            selectedIndex = position;
        }
    }

    @Override
    public void onStop() {
        // Clears Universal Image Loader's memory cache each time the fragment stops.
        ImageLoader.getInstance().clearMemoryCache();
        super.onStop();
    }


    @Override
    public void onHeaderClick(StickyListHeadersListView l, View header,
                  int itemPosition, long headerId, boolean currentlySticky) {
    }

    @Override
    public void onStickyHeaderOffsetChanged(StickyListHeadersListView l, View header, int itemPosition) {
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Sorts the caller's list in place, clears the selection, and pushes the list to the adapter;
     * the adapter only exists once onCreateView has run.
     */
    public void setWidgets(List<WidgetInfo> widgets, int contentType, int displayMode) {
        Collections.sort(widgets, com.appconfig.AppConfig.WidgetOrder.COMPARATOR);

        this.widgets = widgets;
        this.contentType = contentType;
        this.displayMode = displayMode;

        selectedIndex = -1;
        adapter.updateList(widgets, contentType, displayMode);
    }

    /**
     * The adapter and selection are left as they are; the sorted list reaches the screen when
     * onCreateView next builds an adapter from it.
     */
    public void setWidgetsOnly(List<WidgetInfo> widgets) {
        Collections.sort(widgets, com.appconfig.AppConfig.WidgetOrder.COMPARATOR);
        this.widgets = widgets;
    }

    public void showLoading() {
        rootView.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        rootView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.INVISIBLE);
    }


    /**
     * The caller's list is sorted in place and kept, not copied, and the listener is passed on to
     * the adapter and to each WidgetListFragment shown.
     */
    public StickyWidgetListFragment(List<WidgetInfo> tabDatas, int contentType, int displayMode, WidgetClickListener followListener) {
        Collections.sort(tabDatas, com.appconfig.AppConfig.WidgetOrder.COMPARATOR);

        widgets = tabDatas;
        this.contentType = contentType;
        this.displayMode = displayMode;
        this.followListener = followListener;
    }

    /**
     * Same as the four-argument constructor, but the listener stays null.
     */
    public StickyWidgetListFragment(List<WidgetInfo> tabDatas, int contentType, int displayMode) {
        Collections.sort(tabDatas, com.appconfig.AppConfig.WidgetOrder.COMPARATOR);
        this.widgets = tabDatas;
        this.contentType = contentType;
        this.displayMode = displayMode;
    }

    static class StickyHeaderViewHolder {
        public TextView titleView;
    }

    /**
     * The widget shown, if any, takes the follow state, and the rows are drawn again with theirs.
     */
    public void setFollowState(boolean isFollow) {
        if (widgetFragment != null)
            widgetFragment.setFollowState(isFollow);
        adapter.notifyDataSetChanged();
    }
}
