/*
 * Base activity that binds a toolbar, an optional swipe-to-refresh layout and a start-side
 * navigation drawer, and hides header views while a list scrolls. Subclasses call
 * setContentViewAndInit to bind the swipe layout and toolbar, then attachScrollListener with their
 * list. Each scroll event goes through updateScrollOffset, and when visibility changes
 * animateToolbar shifts every registered header view. The active flag is set in onCreate and
 * onStart and cleared in onStop, and late callbacks check it. Between onCreate and onDestroy the
 * activity listens to the "ixvavel" preferences and rebuilds its options menu when account keys
 * change.
 */
package com.ixvavel.gapp.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixvavel.gapp.ApiClient;
import com.ixvavel.gapp.HttpResult;
import com.ixvavel.gapp.R;
import com.ixvavel.gapp.models.AuthToken;
import com.ixvavel.gapp.ui.widget.MultiSwipeRefreshLayout;
import com.ixvavel.gapp.utils.Analytics;
import logging.Logger;
import com.ixvavel.gapp.utils.ViewUtils;

import java.util.ArrayList;

/**
 * A parent activity with optional swipe-to-refresh support. Also supports getting a browser authentication result.
 */
public abstract class DrawerBaseActivity extends AppCompatActivity
        implements SharedPreferences.OnSharedPreferenceChangeListener {

    private static final int TOGGLE_DELAY_MS = 250;
    /**
     * Each CODE constant holds the integer its name spells out, from -3 up to 13.
     */
    protected static final int CODE_MINUS_3 = -3;
    protected static final int CODE_MINUS_2 = -2;
    protected static final int CODE_MINUS_1 = -1;
    protected static final int CODE_0 = 0;
    protected static final int CODE_1 = 1;
    protected static final int CODE_2 = 2;
    protected static final int CODE_3 = 3;
    protected static final int CODE_4 = 4;
    protected static final int CODE_5 = 5;
    protected static final int CODE_6 = 6;
    protected static final int CODE_7 = 7;
    protected static final int CODE_8 = 8;
    protected static final int CODE_9 = 9;
    protected static final int CODE_10 = 10;
    protected static final int CODE_11 = 11;
    protected static final int CODE_12 = 12;
    protected static final int CODE_13 = 13;
    private static final int TOGGLE_DURATION_MS = 300;
    private static final String TAG = Logger.tagFor(DrawerBaseActivity.class);
    /**
     * Holds 14 entries in the same option order as optionIconIds, so one index picks a matching
     * label and icon.
     */
    private static final int[] optionLabelIds = new int[]{
            R.string.option_scroll_vertical,
            R.string.option_scroll_horizontal,
            R.string.option_search,
            R.string.option_cancel,
            R.string.option_turn_page,
            R.string.option_install_app,
            R.string.option_reading_mode,
            R.string.option_more,
            R.string.option_alternates,
            R.string.option_android,
            R.string.option_ios,
            R.string.option_web,
            R.string.option_visit_site,
            R.string.option_back
    };
    private static final int[] optionIconIds = new int[]{
            R.drawable.ic_scroll_vertical,
            R.drawable.ic_scroll_horizontal,
            R.drawable.ic_search,
            R.drawable.ic_cancel,
            R.drawable.ic_turn_page,
            R.drawable.ic_install_app,
            R.drawable.ic_reading_mode,
            R.drawable.ic_more,
            R.drawable.ic_alternates,
            R.drawable.ic_android,
            R.drawable.ic_ios,
            R.drawable.ic_web,
            R.drawable.ic_visit_site,
            R.drawable.ic_back
    };
    /**
     * Created in onCreate, shown by signIn, and dismissed by the login callbacks or by onDestroy.
     */
    private ProgressDialog progressDialog;
    /**
     * False between onStop and the next onStart; showError and the login success callback check it
     * before acting.
     */
    private boolean active;
    private Handler handler;
    private float scrollAmount;
    private ArrayList<Integer> menuIds = new ArrayList<>();
    protected SwipeRefreshLayout swipeRefresh;
    TextView subtitleText;
    TextView titleText;
    private DrawerLayout drawerLayout;
    private Toolbar toolbar;
    private ListView listView;
    private ViewGroup container;
    private boolean metricsReady = false;
    /**
     * Read from R.dimen.toolbar_height. It caps the size of one scroll step and is the upward
     * distance that brings the toolbar back.
     */
    private int scrollRange = 0;
    /**
     * Compared against the top-of-list marker that the scroll listener passes to
     * updateScrollOffset.
     */
    private int snapThreshold = 0;
    private int toolbarHeight = 0;
    /**
     * Signed sum of clamped scroll steps in the current direction: positive while moving down the
     * list, negative while moving up.
     */
    private int scrollOffset = 0;
    /**
     * Last visibility applied, so setToolbarVisible can skip repeated requests for the same state.
     */
    protected boolean toolbarVisible = true;
    /**
     * Views that animateToolbar moves; addHeaderView keeps each view in the list at most once.
     */
    private ArrayList<View> headerViews = new ArrayList<View>();
    private View[] views = null;
    /**
     * Returned to MultiSwipeRefreshLayout's callback, so subclasses control whether a pull
     * triggers a refresh.
     */
    protected boolean canScrollUp = true;

    // Handles startActivityForResult(): call from subclass.
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are ignored. For the two handled request codes, data must be non-null
        // because its extras are read without a check.
        if (resultCode != RESULT_OK) return;

        if (requestCode == 104) {
            // Pass the URL back as this activity's result
            setResultUrl(data.getStringExtra("url"));
        }
        // The returned email and password start signIn at once, which needs the progressDialog
        // built in onCreate.
        if (requestCode == 101) {
            String email = data.getStringExtra("email");
            String password = data.getStringExtra("password");
            signIn(email, password);
        }
    }

    protected boolean isDrawerOpen() {
        // With no drawer layout the drawer counts as closed, so back navigation proceeds normally.
        if (drawerLayout != null) return drawerLayout.isDrawerOpen(Gravity.START);
        return false;
    }

    public void onBackPressed() {
        // Close nav drawer first; if it's already closed, continue with app backPressed().
        if (isDrawerOpen()) closeDrawer();
        else {
            super.onBackPressed();
        }
    }

    /**
     * Shows the progress dialog while ApiClient's login runs asynchronously; the success and error
     * callbacks both dismiss it, and an error is only logged.
     */
    private void signIn(String email, String password) {
        // progressDialog is created in onCreate, so sign-in requires onCreate to have run.
        progressDialog.show();
        ApiClient.getInstance().loginAsync(email, password,
                new Response.Listener<AuthToken>() {
                    @Override
                    public void onResponse(AuthToken token) {
                        progressDialog.dismiss();
                        // The request is only valid if the activity is active.
                        if (!active) return;
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Logger.error(TAG, "Authenticate error: " + error);
                        progressDialog.dismiss();
                    }
                }
        );
    }

    /**
     * Status code -1 means no HTTP response and gives the network message. Any other code gives
     * the server message plus the code, for example 503 yields the server text followed by "
     * Status code 503".
     */
    private void showError(HttpResult errorResult) {
        // The request is only valid if the activity is active.
        if (!active) return;

        String errorMessage = null;
        if (errorResult.statusCode != -1) {
            Log.i(TAG, "Error, APIResponse status code: " + errorResult.statusCode);
            errorMessage = getString(R.string.server_error_message)
                    + " Status code " + errorResult.statusCode;
        } else
            errorMessage = getString(R.string.network_error_message);
        // Show error message
        DialogHelper.showMessageDialog(this, "Pagewise", errorMessage, null);
    }

    /**
     * Reads toolbar.getHeight(), so initToolbar must already have found a toolbar; the scroll
     * tuning values come from dimension resources.
     */
    private void initToolbarMetrics() {
        metricsReady = true;
        snapThreshold = getResources().getDimensionPixelSize(R.dimen.snap_threshold);
        toolbarHeight = toolbar.getHeight();
        scrollRange = getResources().getDimensionPixelSize(R.dimen.toolbar_height);
    }

    /**
     * Worked example with scrollRange 100: moving from item 3 to 5 gives delta +100, scrollOffset
     * 100, and the toolbar hides. Moving from 5 to 4 gives delta -100; the sign flips, so
     * scrollOffset resets to -100, which is at most -100, and the toolbar shows again.
     */
    private void updateScrollOffset(int firstVisibleItem, int scrollDelta) {
        // Clamping turns the listener's MIN_VALUE and MAX_VALUE direction codes into steps of
        // exactly one scrollRange.
        if (scrollDelta > scrollRange) {
            scrollDelta = scrollRange;
        } else if (scrollDelta < -scrollRange) {
            scrollDelta = -scrollRange;
        }

        // Reset scrollOffset when direction changes.
        if (Math.signum(scrollDelta) * Math.signum(scrollOffset) < 0) {
            scrollOffset = scrollDelta;
        } else {
            scrollOffset += scrollDelta;
        }

        // Update Toolbar visibility.
        setToolbarVisible((firstVisibleItem < snapThreshold) || (scrollOffset <= -scrollRange));
    }

    protected void setToolbarVisible(boolean visible)
    {
        // Returning early here means an unchanged state never restarts the header animation.
        if ( visible == toolbarVisible ) return;
        toolbarVisible = visible;
        animateToolbar(visible);
    }

    protected void addHeaderView(View v)
    {
        if ( !headerViews.contains(v))
            headerViews.add(v);
    }

    protected void removeHeaderView(View v)
    {
        if ( headerViews.contains(v))
            headerViews.remove(v);
    }

    protected void attachScrollListener(ListView l)
    {
        // Metrics are read first, so this needs the toolbar. The previous list's listener is
        // cleared so only one list drives the toolbar.
        initToolbarMetrics();
        if (listView != null) listView.setOnScrollListener(null);
        listView = l;
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            static final int INITIAL_POSITION = 0;
            int previousFirstVisible = INITIAL_POSITION;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Only whether the list is at its first item matters: 0 passes the snapThreshold
                // test when the threshold is positive, and MAX_VALUE never passes.
                int firstVisibleTop = (firstVisibleItem > 0) ?  Integer.MAX_VALUE : 0;
                // Direction is coded as MIN_VALUE when the first visible item moved back up the
                // list, MAX_VALUE when it moved down, and 0 when it did not change.
                int listViewScrollDirection = (previousFirstVisible - firstVisibleItem > 0) ? Integer.MIN_VALUE :
                        ((previousFirstVisible != firstVisibleItem) ? Integer.MAX_VALUE : 0);
                updateScrollOffset(firstVisibleTop, listViewScrollDirection);
                // Stored so the next callback can compare positions and detect the direction.
                previousFirstVisible = firstVisibleItem;
            }

        });
    }

    protected void setSwipeEnabled(boolean value)
    {
        if (swipeRefresh != null)
            swipeRefresh.setEnabled(value);
    }

    protected void closeDrawer()
    {
        if ( drawerLayout != null )
            drawerLayout.closeDrawer(Gravity.START);
    }

    /**
     * Looks the toolbar up once and installs it as the action bar. If the layout has no
     * R.id.toolbar, this returns null and tries again on the next call.
     */
    protected Toolbar initToolbar() {
        if (toolbar == null) {
            toolbar = (Toolbar) findViewById(R.id.toolbar);
            if (toolbar != null) {
                setSupportActionBar(toolbar);
            }
        }
        return toolbar;
    }

    /**
     * Header views slide up by the toolbar's current height to hide and return to 0 to show; the
     * toolbar must be non-null when hiding.
     */
    protected void animateToolbar(boolean visible) {
        // Animate Toolbar items.

        for (View item : headerViews) {
            if (visible)
                ViewUtils.setTranslationY(item, 0);
            else
                ViewUtils.setTranslationY(item, -toolbar.getHeight());
        }
    }

    /**
     * Subclasses use this instead of setContentView so the swipe layout and toolbar are looked up
     * right after inflation.
     */
    public void setContentViewAndInit(int layoutResID) {
        super.setContentView(layoutResID);

        initSwipeRefresh();
        initToolbar();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPrefs, String key) {
        Logger.debug(TAG, "Shared preferences change in key: " + key);
        // Changes to the account name or verification flag rebuild the options menu; a changed
        // access token is only logged.
        if (key.equals("account_name"))
            invalidateOptionsMenu();
        else if (key.equals("access_token"))
            Log.i("AccessToken", "Changed");
        else if (key.equals("KEY_ACCOUNT_VERIFIED"))
            invalidateOptionsMenu();
    }

    protected void setRefreshingState(boolean value)
    {
        if (swipeRefresh != null ) {
            // setRefreshing(true) is skipped when a refresh is already shown; false is always
            // applied.
            if (value && !swipeRefresh.isRefreshing())
                swipeRefresh.setRefreshing(value);
            else if ( !value )
                swipeRefresh.setRefreshing(value);
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Initialize analytics
        Analytics.init(getApplicationContext());
        // active is true from creation until onStop runs; the async callbacks and showError
        // check it.
        active = true;
        // The dialog needs this activity as its context, so it is built here rather than in a
        // field initializer.
        progressDialog = DialogHelper.createProgressDialog(this, getString(R.string.empty));
        handler = new Handler();
        // Listen for preference changes

        SharedPreferences sp = getSharedPreferences("ixvavel", MODE_PRIVATE);
        // The activity itself is the listener, so onDestroy must unregister from the same
        // preferences file.
        sp.registerOnSharedPreferenceChangeListener(this);

        ActionBar actionBar = getSupportActionBar();
        if ( actionBar != null ) actionBar.setDisplayUseLogoEnabled(true);
    }

    protected void onDestroy() {
        // A dialog still showing is dismissed before the window goes away.
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
        super.onDestroy();
        // Stop listening for preference changes

        SharedPreferences sp = getSharedPreferences("ixvavel", MODE_PRIVATE);
        sp.unregisterOnSharedPreferenceChangeListener(this);
    }

    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs the swipe setup again so a layout set without setContentViewAndInit still gets its
        // refresh callbacks.
        initSwipeRefresh();
    }

    protected void initSwipeRefresh() {
        // Bind App template subviews
        this.swipeRefresh = (SwipeRefreshLayout) this.findViewById(R.id.swipe_refresh);

        if (this.swipeRefresh != null) {
            // Set colors
            this.swipeRefresh.setColorSchemeResources(
                    R.color.swipe_refresh_color1,
                    R.color.swipe_refresh_color2,
                    R.color.swipe_refresh_color3);
            // Set callbacks
            this.swipeRefresh.setOnRefreshListener(
                    new SwipeRefreshLayout.OnRefreshListener() {
                        @Override
                        public void onRefresh() {
                            // Forwards the gesture to the overridable onRefresh below.
                            DrawerBaseActivity.this.onRefresh();
                        }
                    });
            if (this.swipeRefresh instanceof MultiSwipeRefreshLayout) {


                MultiSwipeRefreshLayout mswipeRefresh = (MultiSwipeRefreshLayout) this.swipeRefresh;
                // Set the "can child scroll up" callback.
                mswipeRefresh.setCanChildScrollUpCallback(
                        new MultiSwipeRefreshLayout.CanChildScrollUpCallback() {
                            @Override
                            public boolean canChildScrollUp() {
                                // Reads the field on each call, so later changes to canScrollUp
                                // take effect at once.
                                return DrawerBaseActivity.this.canScrollUp;
                            }
                        });
            }
        }
    }

    /**
     * No-op by default; subclasses override it to reload their content.
     */
    protected void onRefresh() {
    }

    protected void onStart() {
        super.onStart();

        // Restores the flag that onStop cleared, so callbacks after the activity becomes visible
        // again are handled.
        active = true;
    }

    protected void onStop() {
        super.onStop();

        active = false;
    }

    /**
     * Ends the exchange with RESULT_OK and the URL under the "url" extra, the same key that
     * onActivityResult reads.
     */
    protected void setResultUrl(String url) {
        Intent data = new Intent();
        data.putExtra("url", url);
        setResult(RESULT_OK, data);
    }

    /**
     * Default of 0 means no layout; subclasses may return their own.
     */
    protected int getLayoutResId() {
        return 0;
    }
}
