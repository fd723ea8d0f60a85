/*
 * Provides a generic base for list fragments that take a page type and a MainTabController at
 * construction and hold paging, loading and selection state for subclasses. The fragment registers
 * itself as an observer of the AnalyticsBus singleton in onCreate and removes itself in onDestroy,
 * and leaves update empty for subclasses to override. Widget clicks arrive through widgetListener
 * and are forwarded to empty hook methods. hideLoading dismisses the loading dialog and then
 * reports completion to the optional callback.
 */
package melnevex.libv3.ui.baseclass;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import logging.Logger;
import melnevex.lib.analytic.AnalyticsBus;
import melnevex.libv3.interfaceclass.SimpleCallback;
import melnevex.libv3.interfaceclass.WidgetClickListener;
import melnevex.libv3.service.shop.WidgetInfo;
import melnevex.libv3.ui.base.maintab.MainTabController;

public class BaseListFragment<T> extends Fragment implements Observer {

    protected View rootView;
    protected boolean hasMore;
    protected Spinner spinner;
    protected String[] firstOptions;
    protected String[] secondOptions;
    protected int pageType;
    protected int selectedIndex = 0;
    protected LinearLayout emptyView;
    protected List<T> items = new ArrayList<>();
    protected boolean loading;
    protected boolean refreshing = false;
    protected boolean started;

    private boolean paused;
    private Runnable pendingAction = null;
    protected melnevex.libv3.ui.base.dialog.TimedMessageDialog loadingDialog;
    private SimpleCallback listener;
    private MainTabController presenter;

    /**
     * TYPE_NONE and TYPE_DEFAULT share the value 0, so comparing pageType against them cannot tell
     * them apart.
     */
    public static final int TYPE_NONE = 0;
    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_ONE = 1;
    public static final int TYPE_TWO = 2;

    public BaseListFragment(int pageType, MainTabController presenter) {
        super();
        this.presenter = presenter;
        this.pageType = pageType;
    }

    /**
     * Forwards widget add and remove events to overridable hooks and toggles the empty view;
     * emptyView must be assigned before onMoreClick or onRefresh is called.
     */
    protected WidgetClickListener widgetListener = new WidgetClickListener() {
        // A normal click goes to onWidgetAdded and a long click goes to onWidgetRemoved, with all
        // four arguments passed through unchanged.
        @Override
        public void onItemClick(int section, int position, WidgetInfo button, int action) {
            onWidgetAdded(section, position, button, action);
        }

        @Override
        public void onItemLongClick(int section, int position, WidgetInfo button, int action) {
            onWidgetRemoved(section, position, button, action);
        }

        @Override
        public void onMoreClick() {
            emptyView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onRefresh() {
            emptyView.setVisibility(View.GONE);
        }
    };

    protected void onWidgetRemoved(int section, int position, WidgetInfo button, int action) {
    }

    protected void onWidgetAdded(int section, int position, WidgetInfo button, int action) {
    }

    private void initDialog() {
        if (loadingDialog == null) {
            loadingDialog = new melnevex.libv3.ui.base.dialog.TimedMessageDialog(this.getActivity());
        }

    }

    /**
     * Needs loadingDialog to be non-null, as set by initDialog or a subclass; the callback runs
     * only after the dialog is dismissed and is skipped when none is set.
     */
    protected void hideLoading() {
        loadingDialog.dismiss();
        if (listener != null) {
            listener.onComplete();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here pairs with deleteObserver in onDestroy, so the bus holds a reference to
        // this fragment for its whole created lifetime.
        AnalyticsBus.getInstance().addObserver(this);
    }

    @Override
    public void onDestroy() {
        AnalyticsBus.getInstance().deleteObserver(this);
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.log("startservice", "start");
        // Runs on every start, not only the first; because started is set afterwards, an override
        // sees started as false only on the first call.
        this.onFirstStart();
        started = true;
    }

    protected void onFirstStart(){

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void update(Observable observable, Object o) {

    }
}
