/*
 * Shows a list of items of one content type in a GridView, and switches to an empty-text message
 * when there is nothing to show or the user session is not registered. Subclasses supply the
 * adapter and fill in loadBooks, loadMagazines or loadAudio, and onStart and loadData pick one of
 * these from the type code. The fragment observes AnalyticsBus from onCreate until onDestroy.
 * CLEAR, LOGIN, LOGOUT and REFRESH events clear or reload the list. beginRefresh turns the swipe
 * spinner on, and stopLoading turns it off and clears isLoadingMore.
 */
package melnevex.libv3.ui.baseclass;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import com.appconfig.AppConfig;
import melnevex.lib.analytic.AnalyticEvent;
import melnevex.lib.analytic.AnalyticsBus;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.ui.custom.RefreshListener;
import melnevex.lib.ui.custom.SwipeRefreshHelper;
import melnevex.libv3.AppResources;
import melnevex.libv3.interfaceclass.SimpleCallback;
import melnevex.libv3.interfaceclass.SimpleFeatureBookListener;
import melnevex.libv3.ui.base.dialog.TimedMessageDialog;
import melnevex.libv3.ui.base.maintab.MainTabController;

/**
 * T is the item type held in items and shown through adapter. This class never assigns adapter, so
 * a subclass must set it before setItems runs.
 */
public abstract class BaseGridFragment<T> extends Fragment implements Observer {
    protected List<T> items = new ArrayList<>();
    protected ArrayAdapter<T> adapter;
    protected boolean isLoading = false;
    protected TimedMessageDialog loadingDialog;
    protected View rootView;
    protected int type;
    protected GridView gridView;

    protected SwipeRefreshHelper refreshHelper;

    /**
     * An empty list switches to the empty message, which also ends the refresh. Otherwise the
     * adapter is invalidated so the grid rebuilds. This method does not call showGrid, so a grid
     * hidden by showEmpty stays hidden.
     */
    protected void updateList() {
        if (items.size() == 0) {
            showEmpty();
        } else {
            if (adapter != null) {
                adapter.notifyDataSetInvalidated();
            }
        }
    }

    protected SimpleFeatureBookListener loader;

    protected MainTabController mainTab;

    protected void initDialog() {
        if (loadingDialog == null) {
            loadingDialog = new TimedMessageDialog(getActivity());
        }
    }

    /**
     * Set to true by loadData and back to false by stopLoading.
     */
    protected boolean isLoadingMore;
    protected RefreshListener refreshCallback = new RefreshListener() {
        @Override
        public void onRefresh() {
            // A swipe while logged out finishes the refresh and returns without loading.
            if (!UserSession2.getInstance().getSession().isRegistered()) {
                stopLoading(true);
                return;
            }
            loadData();
        }
    };

    /**
     * Stores the type code that selects the loader hook. The listener ignores item selection and
     * may remove an entry on dismissal.
     */
    public BaseGridFragment(int type, MainTabController mainTab) {
        this.type = type;
        this.mainTab = mainTab;
        loader = new SimpleFeatureBookListener(this, type);
        loader.setListener(new SimpleFeatureBookListener.SelectionListener() {
            @Override
            public void onItemSelected(int readerId) {

            }

            @Override
            public void onItemDismissed(int readerId) {
                if (items.isEmpty()) {
                    return;
                }
                int index = readerId;
                // Only index == items.size() - 1 reaches the removal branch. With 5 items,
                // readerId 4 removes the last entry. readerId 2 is skipped because 5 > 3, and -1
                // or 5 are skipped as well.
                if (items.size() > index + 1 || index == -1 || index >= items.size()) {
                } else {
                    items.remove(index);
                    updateList();
                }
            }
        });
    }

    public void refreshOnShow() {

    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsBus.getInstance().addObserver(this);
        initDialog();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in rootView and reused, so coming back to the fragment does
        // not rebuild the grid or its refresh helper.
        if (rootView == null) {
            rootView = inflater.inflate(AppResources.LayoutIds.fragment_grid, container, false);
            // initRefresh runs first so the swipe helper exists during subclass setup. This method
            // looks up gridView only after initViews, so on the first pass a subclass's initViews
            // sees gridView before it is assigned.
            initRefresh();
            initViews();
            gridView = (GridView) rootView.findViewById(AppResources.ViewIds.grid_view);
            // Tablets take the column count from the grid_columns resource, and other devices use
            // a fixed 3 columns.
            if (AppConfig.isTablet) {
                gridView.setNumColumns(getResources().getInteger(AppResources.IntegerIds.grid_columns));
            } else {
                gridView.setNumColumns(3);
            }
        }
        return rootView;
    }

    public void onDestroy() {
        AnalyticsBus.getInstance().deleteObserver(this);
        super.onDestroy();
    }

    protected void beginRefresh() {
        setRefreshEnabled(true);
    }

    protected void endRefresh() {
        stopLoading(true);
    }

    public void onStart() {
        super.onStart();
        UserSession2 sess = UserSession2.getInstance();
        // An unregistered session shows the empty message. A registered one loads only while
        // isLoaded is false, and turns the spinner on before loading. Type codes other than book,
        // magazine and audio start no load.
        if (!sess.getSession().isRegistered()) {
            showEmpty();
        } else {
            if (!isLoaded) {
                beginRefresh();
                if (type == ContentType.BOOK.getIntValue()) {
                    loadBooks();
                } else if (type == ContentType.MAGAZINE.getIntValue()) {
                    loadMagazines();
                } else if (type == ContentType.AUDIO.getIntValue()) {
                    loadAudio();
                }
            }
        }
    }

    public void onStop() {
        // Ends any refresh and drops the image loader's in-memory bitmaps when the fragment leaves
        // the screen.
        stopLoading(true);
        ImageLoader.getInstance().clearMemoryCache();
        super.onStop();
    }

    public void setListener(SimpleCallback listener) {
        this.listener = listener;
    }

    protected SimpleCallback listener;

    /**
     * loadingDialog is created in onCreate, so this method must not run before then. The
     * SimpleCallback, if one is set, is told that loading has finished.
     */
    protected void hideLoading() {
        loadingDialog.hide();
        if (listener != null) {
            listener.onComplete();
        }
    }

    protected void search(String query) {
        if (getActivity() == null) {
            return;
        }
        // An empty query only turns the swipe spinner on. A non-empty query shows the loading
        // dialog with the query text. Neither path starts a load here.
        if (query.isEmpty()) {
            beginRefresh();

        } else {
            loadingDialog.show(false, query);
        }
    }

    protected void loadData() {
        UserSession2 service = UserSession2.getInstance();
        if (service.getSession().isRegistered()) {
            // Marks a load as in progress until stopLoading clears the flag. An unregistered
            // session skips loading and just ends the refresh.
            isLoadingMore = true;
            if (type == ContentType.BOOK.getIntValue()) {
                loadBooks();
            } else if (type == ContentType.MAGAZINE.getIntValue()) {
                loadMagazines();
            } else if (type == ContentType.AUDIO.getIntValue()) {
                loadAudio();
            }
        } else {
            stopLoading(true);
        }
    }

    /**
     * Empty hooks that subclasses override to fetch their content type. onStart and loadData call
     * them.
     */
    protected void loadBooks() {

    }

    protected void loadMagazines() {

    }

    protected void loadAudio() {

    }

    /**
     * Replaces the list reference instead of copying into it, then notifies the adapter, which
     * must already be set.
     */
    protected void setItems(List<T> items) {
        this.items = items;
        adapter.notifyDataSetChanged();
        isLoading = false;
    }

    public void onConfigurationChanged(final android.content.res.Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Only tablets recompute the column count, because phones keep the fixed 3 columns set in
        // onCreateView.
        if (AppConfig.isTablet) {
            if (gridView != null) {
                gridView.setNumColumns(getResources().getInteger(AppResources.IntegerIds.grid_columns));
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    protected void initViews() {

    }


    @Override
    public void update(Observable observable, Object data) {
        if (data instanceof AnalyticEvent) {
            AnalyticEvent ev = (AnalyticEvent) data;
            // CLEAR empties the list and shows the empty message. LOGIN, LOGOUT and REFRESH show
            // the spinner and go through loadData, which ends the refresh at once when the session
            // is not registered.
            if (ev.getType() == AnalyticEvent.CLEAR) {
                items.clear();
                showEmpty();
            } else if (ev.getType() == AnalyticEvent.LOGIN || ev.getType() == AnalyticEvent.LOGOUT ||
                    ev.getType() == AnalyticEvent.REFRESH) {
                setRefreshEnabled(true);
                loadData();
            }
        }
    }

    protected void setRefreshEnabled(boolean enabled) {
        if (refreshHelper != null) {
            refreshHelper.setRefreshing(enabled);
        }
    }

    protected void showEmpty() {
        // Needs rootView and gridView from onCreateView. It also ends the refresh through
        // stopLoading.
        TextView message = (TextView) rootView.findViewById(AppResources.ViewIds.empty_text);
        message.setText(getResources().getString(AppResources.StringIds.empty_message));
        message.setTextColor(getResources().getColor(melnevex.lib.AppResources.ColorIds.empty_text_color));
        gridView.setVisibility(View.GONE);
        message.setVisibility(View.VISIBLE);
        stopLoading(true);
    }

    protected void showGrid() {
        TextView message = (TextView) rootView.findViewById(AppResources.ViewIds.empty_text);
        gridView.setVisibility(View.VISIBLE);
        message.setVisibility(View.GONE);
    }

    protected void initRefresh() {
        SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(AppResources.ViewIds.swipe_refresh);
        refreshHelper = new SwipeRefreshHelper(getActivity(), swipeRefresh, refreshCallback);
    }

    /**
     * onStart loads only while this is false. This class only reads it.
     */
    protected boolean isLoaded;

    /**
     * success is passed on to finishRefresh.
     */
    protected void stopLoading(boolean success) {
        isLoadingMore = false;
        if (refreshHelper != null) {
            refreshHelper.finishRefresh(success);
        }
    }

    protected void onItemChanged(int pos, int value) {

    }

    protected void reload() {
        loadData();

    }
}
