/*
 * Shows the signed-in user's magazine subscriptions as rows, each with a title, a count and a
 * switch that turns automatic download on or off for that magazine. The on/off choice is kept in a
 * SharedPreferences file named after the user's id, where a key equal to a subscription id means
 * on. Each start re-applies those stored states to the list already held, then, when online,
 * fetches the subscription list from the library API, replaces the list and re-applies the states
 * before redrawing. Turning a switch on also starts the auto-download service and schedules its
 * checker.
 */
package melnevex.libv3.ui.base.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import config.AppConfig;
import org.jetbrains.annotations.NotNull;
import callback.ApiCallback;
import melnevex.lib.ookbeeme.service.ApiError;
import subscription.SubscriptionItem;
import model.SubscriptionListResponse;
import melnevex.lib.PreferenceHelper;
import melnevex.lib.analytic.AnalyticsFragment;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.property.StorageUtil;
import melnevex.lib.v3.utils.AppHelper;
import melnevex.libv3.R;
import melnevex.libv3.service.shop.newservice.NewObService;
import melnevex.libv3.test.AutoDownloadService;
import melnevex.libv3.test.LibraryDownloadManager;
import melnevex.libv3.ui.base.FragmentTabs;

public class SubscribedMagazinesFragment extends AnalyticsFragment {

    private ArrayAdapter<SubscriptionItem> adapter;
    /**
     * Wrapper returned by onCreateView; once built, later calls return this same instance instead
     * of inflating again.
     */
    private FrameLayout container;
    private ListView listView;
    private View rootView;
    /**
     * Starts empty and is replaced wholesale by each API response; the adapter's getView and
     * getCount read this field, not the list passed to its constructor, so a reassignment shows up
     * after notifyDataSetChanged.
     */
    private List<SubscriptionItem> magazines;
    private ProgressBar progressBar;
    private TextView emptyView;

    public SubscribedMagazinesFragment() {
        magazines = new ArrayList<>();
    }

    @Override
    public void update(Observable observable, Object o) {

    }

    @Override
    protected void rebuildContent() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    // A subscription is checked when the user's preferences hold an entry under its id
    private void loadSubscriptionStates() {
        // The preferences file is keyed by the user id, so each account keeps its own set of
        // switched-on ids; a user with no entries sees every switch off.
        SharedPreferences preferences = PreferenceHelper.getPreferences(getActivity(), "" + UserSession2.getInstance().getSession().getSession().getToken().getUserId());
        for(SubscriptionItem item : magazines) {
            item.setChecked(preferences.contains(item.getId()));
        }
    }

    private void setupListView(View view) {
        listView = view.findViewById(R.id.subscription_list);
        emptyView = view.findViewById(R.id.empty_text);
        // Resource id 0 is passed because getView inflates its own row layout and never calls the
        // superclass to build a view.
        adapter = new ArrayAdapter<SubscriptionItem>(getActivity(), 0, magazines) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                final SubscriptionItem subscription = magazines.get(position);
                if (convertView == null) {
                    // Rows are recycled: a view is inflated only when no old one is handed in, and
                    // every field is rebound below either way.
                    convertView = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_subscribed_magazine, null, true);
                }
                TextView titleText = convertView.findViewById(R.id.title_text);
                TextView countText = convertView.findViewById(R.id.count_text);
                Switch subscriptionSwitch = convertView.findViewById(R.id.subscription_switch);
                titleText.setText(subscription.getName());
                // Concatenating with an empty string passes text, so a numeric count is shown as
                // digits rather than looked up as a resource id.
                countText.setText("" + subscription.getCount());
                // The listener is cleared before setChecked; otherwise binding a recycled row
                // would fire the previous row's listener and add or remove that other magazine's
                // preference entry.
                subscriptionSwitch.setOnCheckedChangeListener(null);
                subscriptionSwitch.setChecked(subscription.isChecked());
                subscriptionSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        SharedPreferences preferences = PreferenceHelper.getPreferences(getActivity(), "" + UserSession2.getInstance().getSession().getSession().getToken().getUserId());
                        // Switching off removes the key, which is what makes the item read as
                        // unchecked on the next loadSubscriptionStates.
                        if(!b) {
                            preferences.edit().remove(subscription.getId()).apply();
                            subscription.setChecked(false);
                        }
                        else {
                            // The stored value is the time the switch went on, in milliseconds;
                            // loadSubscriptionStates only tests whether the key exists, so the
                            // value is not read here.
                            preferences.edit().putLong(subscription.getId(), System.currentTimeMillis()).apply();
                            subscription.setChecked(true);
                            // A ticked magazine is downloaded in the background: the service
                            // starts and checks the library for its new issues on a schedule.
                            FragmentTabs.autoDownloadEnabled = true;
                            LibraryDownloadManager.createAutoDownloadService(getActivity());
                            LibraryDownloadManager.scheduleAutoDownloadAction(getActivity(), AutoDownloadService.ServiceAction.DO_AUTODOWNLOAD_CHECKER);
                        }
                    }
                });
                return convertView;
            }

            @Override
            public int getCount() {
                return magazines.size();
            }
        };
        listView.setAdapter(adapter);

    }

    /**
     * Three outcomes: with no registered session only the login prompt is shown; registered but
     * offline redraws from stored states and shows a toast; registered and online also fetches the
     * list, with the progress bar shown until a callback hides it.
     */
    private void loadSubscriptions() {
        if (UserSession2.getInstance().getSession().isRegistered()) {
            // Redraws the list already held with the current stored states before any request, so
            // switches reflect saved choices even if the request fails or is never made; on the
            // first start this list is still empty.
            loadSubscriptionStates();
            adapter.notifyDataSetChanged();
            if (melnevex.lib.v3.utils.AppHelper.isNetworkAvailable(AppConfig.getInstance().getContext())) {
                progressBar.setVisibility(View.VISIBLE);
                // The request takes the user id, the storage folder name and the access token, all
                // read from the current session.
                NewObService.Companion.getInstance().getObUserLibraryAPI().requestSubscriptionList(UserSession2.getInstance().getSession().getSession().getToken().getUserId(), StorageUtil.folderName, UserSession2.getInstance().getSession().getSession().getToken().getAccessToken(), new ApiCallback<SubscriptionListResponse>() {
                    @Override
                    public void onComplete(SubscriptionListResponse subscriptionListResponse) {
                        progressBar.setVisibility(View.GONE);
                        // The new list replaces the old one, and loadSubscriptionStates then
                        // overrides whatever checked flags the new items carry with the locally
                        // stored ones.
                        magazines = subscriptionListResponse.getData().getList();
                        loadSubscriptionStates();
                        adapter.notifyDataSetChanged();
                        // An empty list hides the ListView and shows the empty text; a non-empty
                        // one reverses both, so a later non-empty response brings the list back.
                        if(magazines.isEmpty()) {
                            listView.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                        }
                        else {
                            listView.setVisibility(View.VISIBLE);
                            emptyView.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onCachingBody(SubscriptionListResponse subscriptionListResponse) {
                        progressBar.setVisibility(View.GONE);
                        magazines = subscriptionListResponse.getData().getList();
                        loadSubscriptionStates();
                        adapter.notifyDataSetChanged();
                        if(magazines.isEmpty()) {
                            listView.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                        }
                        else {
                            listView.setVisibility(View.VISIBLE);
                            emptyView.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(@NotNull ApiError error) {
                        // On error only the spinner is hidden; the list and its visibility stay as
                        // the last successful response left them.
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onTokenExpired(@NotNull String s) {

                    }
                });
            } else {
                Toast.makeText(getActivity(), "No internet connection", Toast.LENGTH_SHORT).show();
            }
        } else {
            // Unregistered users get only the login notice; no stored states are applied and no
            // request is made.
            rootView.findViewById(R.id.login_required_text).setVisibility(View.VISIBLE);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // this.container is the field; the parameter of the same name is the parent handed to
        // inflate, which does not attach the view to it.
        if (this.container == null) {
            rootView = inflater.inflate(R.layout.fragment_subscribed_magazines, container, false);
            progressBar = rootView.findViewById(R.id.progress_bar);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            this.container = new FrameLayout(getActivity());
            this.container.setLayoutParams(layoutParams);
            rootView.setLayoutParams(layoutParams);
            // The list is set up here, before onStart calls loadSubscriptions, which needs
            // adapter, listView and emptyView to be set.
            setupListView(rootView);
            this.container.addView(rootView);
        }
        return this.container;
    }

    /**
     * Runs on every start, so returning to this screen re-reads the stored states and fetches the
     * list again.
     */
    @Override
    public void onStart() {
        super.onStart();
        trackScreen();

        // Get the subscription list
        loadSubscriptions();
    }

    @Override
    protected String getScreenName() {
        return "subscribed-magazines";
    }

}
