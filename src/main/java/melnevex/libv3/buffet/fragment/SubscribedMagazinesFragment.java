/*
 * Lists the user's subscriptions and lets the user unsubscribe or mark items as checked. onStart
 * binds a ServiceObserveManager to the session and, when online, fetches the user; the server list
 * replaces the session entitlements and the fragment's items, and checked flags are restored from
 * per-user SharedPreferences that map item ids to the time each was checked. Tapping a row opens a
 * confirm dialog; on confirm, an unsubscribe request runs, and success removes the item from the
 * list, the session and the adapter. onStop releases the manager.
 */
package melnevex.libv3.buffet.fragment;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import callback.ApiCallback;
import melnevex.lib.ookbeeme.service.ApiError;
import storage.ContentFileLocator;
import melnevex.lib.AppResources;
import melnevex.lib.PreferenceHelper;
import melnevex.lib.analytic.AnalyticsFragment;
import melnevex.lib.analytic.flurryparams.AnalyticsTracker;
import melnevex.lib.ookbeeme.new_service.ApiClient;
import melnevex.lib.ookbeeme.service.ActionResult;
import melnevex.lib.ookbeeme.service.Callback;
import melnevex.lib.ookbeeme.service.ServiceError;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.ookbeeme.service.userapi.ExternalResponse;
import melnevex.lib.ui.dialog.DialogHelper;
import melnevex.libv3.AppResources.LayoutIds;
import melnevex.libv3.AppResources.StringIds;
import melnevex.libv3.buffet.adapter.SubscriptionAdapter;
import melnevex.libv3.buffet.utils.ServiceObserveManager;
import melnevex.libv3.ui.base.setting.QuickSettingFragment;
import selection.SelectableAdapter;
import subscription.SubscriptionItem;

public class SubscribedMagazinesFragment extends AnalyticsFragment {

    /**
     * Once built, this wrapper is kept and returned again by onCreateView, so the inflated views
     * and their listeners are reused when the view is recreated.
     */
    private FrameLayout rootLayout;

    private View rootView;
    private ProgressBar progressBar;
    private ListView listView;
    private TextView emptyText;
    private TextView selectAllButton;
    /**
     * Adapter position of the row whose removal is pending; -1 after a removal, and 0 until a row
     * is first tapped since it is an int field.
     */
    private int selectedPosition;
    private SubscriptionAdapter subscriptionAdapter;

    private ArrayAdapter<SubscriptionItem> adapter3;
    /**
     * Replaced by the server list on each successful fetch, which may be null; the unsubscribe
     * callbacks remove items from it.
     */
    private List<SubscriptionItem> items = new ArrayList<SubscriptionItem>();
    /**
     * Bound in onStart and released in onStop, so it is only usable while the fragment is started.
     */
    private ServiceObserveManager helper = new ServiceObserveManager();

    public SubscribedMagazinesFragment() {

    }

    /**
     * The message is built from a start string, the item name and an end string; only the positive
     * button starts the unsubscribe request.
     */
    private void showRemoveDialog(final SubscriptionItem item) {
        DialogHelper.createCancelableDialog(getActivity(), true, getResources().getString(AppResources.StringIds.l_cancel_subscription), getResources().getString(StringIds.cancel_subscription_message_start) + item.getName() + getResources().getString(StringIds.cancel_subscription_message_end), getResources().getString(StringIds.cancel_subscription_confirm), getResources().getString(AppResources.StringIds.l_ok), true, true, new DialogHelper.OnPositiveListener() {
            @Override
            public void onClick() {
                // Unsubscribes with the current session token and the item id; the outcome is
                // handled asynchronously below.
                ApiClient.Instance.getInstance().getLibraryService().unsubscribe(UserSession2.getInstance().getSession().getSession().getToken(), item.getId(), new ApiCallback<Boolean>() {
                    @Override
                    public void onComplete(Boolean response) {
                        // On success the item is removed from the fragment list and from the
                        // session's entitlements.
                        items.remove(item);
                        UserSession2.getInstance().getSession().getSession().removeEntitlement(item.getId());

                        // The adapter row is removed only when a position is recorded; the
                        // position is then reset to -1 so a second callback cannot remove another
                        // row.
                        if (subscriptionAdapter != null && selectedPosition != -1) {
                            subscriptionAdapter.removeItem(selectedPosition);
                            subscriptionAdapter.notifyDataSetChanged();
                            selectedPosition = -1;
                        }

                        if (items.size() == 0) {
                            emptyText.setVisibility(View.VISIBLE);
                        } else {
                            emptyText.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onCachingBody(Boolean response) {
                        items.remove(item);
                        UserSession2.getInstance().getSession().getSession().removeEntitlement(item.getId());

                        if (subscriptionAdapter != null && selectedPosition != -1) {
                            subscriptionAdapter.removeItem(selectedPosition);
                            subscriptionAdapter.notifyDataSetChanged();
                            selectedPosition = -1;
                        }

                        if (items.size() == 0) {
                            emptyText.setVisibility(View.VISIBLE);
                        } else {
                            emptyText.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onTokenExpired(String message) {

                    }

                    @Override
                    public void onError(ApiError error) {
                        // A failure leaves the list, the session and the adapter unchanged and
                        // only updates the empty text.
                        Toast.makeText(getActivity(), error.getMessage() + " please try again later.", Toast.LENGTH_SHORT).show();
                        if (items.size() == 0) {
                            emptyText.setVisibility(View.VISIBLE);
                        } else {
                            emptyText.setVisibility(View.GONE);
                        }
                    }
                });

                // The checked flag for the item is removed from preferences as soon as the request
                // is sent, whatever the request's outcome.
                SharedPreferences prefs = PreferenceHelper.getPreferences(getActivity(), UserSession2.getInstance().getSession().getSession().getToken().getUserId() + "");
                prefs.edit().remove(item.getId()).apply();

                // Sets the select-all label back to "select all" when the adapter has no rows.
                if (subscriptionAdapter != null && subscriptionAdapter.getCount() <= 0)
                    selectAllButton.setText(getString(AppResources.StringIds.l_select_all));
            }

        }, null, null).show();
    }

    /**
     * Stores the new adapter in subscriptionAdapter, where the remove dialog and the select-all
     * button find it; the progress bar is hidden only for a non-empty list.
     */
    private SubscriptionAdapter createAdapter(List<SubscriptionItem> subscriptionItems) {
        if (!subscriptionItems.isEmpty()) {
            progressBar.setVisibility(View.GONE);
        }

        subscriptionAdapter = new SubscriptionAdapter(getActivity(), subscriptionItems, new SubscriptionAdapter.Listener() {
            @Override
            public void onCheckedChange(SubscriptionItem item, boolean isChecked, int position) {
                // The preferences file is named after the user id as a string; a checked item is
                // stored as its id mapped to the current time in milliseconds, and an unchecked
                // item's key is removed, which is what onStart later tests with contains.
                SharedPreferences prefs = PreferenceHelper.getPreferences(getActivity(), UserSession2.getInstance().getSession().getSession().getToken().getUserId() + "");
                if (!isChecked) {
                    prefs.edit().remove(item.getId()).apply();
                } else {
                    prefs.edit().putLong(item.getId(), System.currentTimeMillis()).apply();
                }
            }

            @Override
            public void onItemClick(SubscriptionItem item, int position) {
                showRemoveDialog(item);
                // Dialog show does not block, so the position is recorded before the user confirms
                // and is used by the unsubscribe callbacks.
                selectedPosition = position;
            }
        });

        // Multiple choice allows several rows to be selected at once, which select-all depends on.
        subscriptionAdapter.setChoiceMode(SelectableAdapter.ChoiceMode.Multiple);
        return subscriptionAdapter;
    }

    private void initViews() {
        RelativeLayout content = (RelativeLayout) rootView.findViewById(melnevex.libv3.AppResources.ViewIds.subscription_content);
        content.setVisibility(View.VISIBLE);

        progressBar = (ProgressBar) rootView.findViewById(melnevex.libv3.AppResources.ViewIds.progress_bar);
        listView = (ListView) rootView.findViewById(melnevex.libv3.AppResources.ViewIds.subscription_list);
        emptyText = (TextView) rootView.findViewById(melnevex.libv3.AppResources.ViewIds.empty_text);
        selectAllButton = (TextView) rootView.findViewById(melnevex.libv3.AppResources.ViewIds.select_all_button);
        selectAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Taps are ignored until an adapter with at least one row exists.
                if (subscriptionAdapter != null && subscriptionAdapter.getCount() > 0) {
                    String selectAllButtonText = selectAllButton.getText().toString();
                    // The state is taken from the current label text, compared case-insensitively
                    // with the select-all string; each tap swaps the label and selects or clears
                    // all rows.
                    if (selectAllButtonText.equalsIgnoreCase(getString(AppResources.StringIds.l_select_all))) {
                        selectAllButton.setText(getString(AppResources.StringIds.l_unselect_all));
                        subscriptionAdapter.selectAll();
                        subscriptionAdapter.setNoneSelected(false);
                    } else {
                        selectAllButton.setText(getString(AppResources.StringIds.l_select_all));
                        subscriptionAdapter.clearSelection();
                        subscriptionAdapter.setNoneSelected(true);
                    }
                }
            }
        });

    }

    /**
     * Static so any activity can show it; the dialog has only a close button and no listeners.
     */
    public static void showNoNetworkDialog(Activity activity) {
        String btnText = activity.getString(AppResources.StringIds.l_close);
        DialogHelper.createCancelableDialog(activity, true, activity.getString(StringIds.no_network_title), activity.getString(StringIds.no_network_message), btnText, null, true, true, null, null, null).show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A fresh launch gives a null bundle, so one is created; in every case retainKey is set to
        // false before super.onCreate reads the bundle.
        if (savedInstanceState == null)
            savedInstanceState = new Bundle();

        savedInstanceState.putBoolean(QuickSettingFragment.retainKey, false);

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The views are inflated and initialised only on the first call.
        if (rootLayout == null) {

            rootView = inflater.inflate(LayoutIds.fragment_subscribed_magazines, container, false);
            initViews();

            rootLayout = new FrameLayout(getActivity());
            // The wrapper fills its parent in both directions.
            rootLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            rootLayout.addView(rootView);
            return rootLayout;

        } else {
            return rootLayout;
        }

    }

    @Override
    public void onStart() {
        super.onStart();

        // The screen view is recorded by three trackers, two of them under the name "My
        // Subscription Viewed".
        trackScreen();
        getScreenTracker().trackScreen("My Subscription Viewed");
        AnalyticsTracker.getInstance().trackScreen(getActivity(), "My Subscription Viewed");
        helper.init(getActivity());
        helper.setService(UserSession2.getInstance().getSession());
        // When offline, only the dialog is shown; nothing is fetched and the progress bar is left
        // as it is.
        if (ContentFileLocator.isNetworkAvailable(getActivity())) {

            helper.fetchUser(new Callback<ExternalResponse>() {
                @Override
                public void onSuccess(ExternalResponse response) {
                    // The session's subscriptions are replaced with the server list, when there is
                    // one, before the checked flags are restored from preferences.
                    if (response.getData().getList() != null)
                    UserSession2.getInstance().getSession().getSession().setEntitlements(response.getData().getList());
                    // Items may become null here; the null check on the next loop and the empty
                    // check below guard it.
                    items = response.getData().getList();
                    SharedPreferences prefs = PreferenceHelper.getPreferences(getActivity(), UserSession2.getInstance().getSession().getSession().getToken().getUserId() + "");
                    if (items != null)
                    for (SubscriptionItem item : items) {
                        // An item counts as checked if and only if its id is a key in the user's
                        // preferences.
                        item.setChecked(prefs.contains(item.getId()));
                    }

                    progressBar.setVisibility(View.GONE);
                    if (items == null || items.size() == 0) {
                        emptyText.setVisibility(View.VISIBLE);
                    } else {

                        listView.setAdapter(createAdapter(items));

                    }
                }

                @Override
                public void onError(ApiError exception) {
                    progressBar.setVisibility(View.GONE);
                    // If an earlier fetch filled items, those are still listed after an error;
                    // otherwise the empty text is shown.
                    if (items == null || items.size() == 0) {
                        emptyText.setVisibility(View.VISIBLE);
                        // Only error code -1 replaces the empty text with the load-failed message;
                        // other codes keep the current text.
                        if (exception.getCode() == -1)
                            emptyText.setText(StringIds.subscription_load_failed);
                    } else {
                        listView.setAdapter(createAdapter(items));
                    }
                }

            });

        } else {
            showNoNetworkDialog(getActivity());
        }
    }

    @Override
    protected void rebuildContent() {

    }

    @Override
    protected String getScreenName() {
        return "subscribed-magazines";
    }

    @Override
    public void onStop() {
        // The manager is released before the parent's onStop runs.
        helper.release();
        super.onStop();
    }

    /**
     * Takes no arguments, unlike the discover fragments.
     */
    public static SubscribedMagazinesFragment newInstance() {
        return new SubscribedMagazinesFragment();
    }

    @Override
    public void update(Observable observable, Object data) {

    }

}
