/*
 * Shows the signed-in user's packages inside a frameless dialog fragment, in one of two modes
 * chosen by setMode before the fragment starts. onCreateView inflates and binds every view once
 * and caches the root. onStart then checks network and registration. It either fills a details
 * panel from the session's current UserPackage or requests the list through UserTrialRequest. That
 * callback merges primary and secondary items and passes them to populateLists, which splits them
 * by isPackage into two ListViews backed by createPackageAdapter. The shared ImageLoader is
 * fetched in onStart and paused and resumed with the fragment's lifecycle.
 */
package melnevex.libv3.buffet.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import category.CategoryResult;
import plans.PackagePlan;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import config.AppConfig;
import melnevex.lib.ookbeeme.service.ApiError;
import melnevex.lib.analytic.AnalyticsFragment;
import melnevex.lib.analytic.flurryparams.AnalyticsTracker;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.utils.DateUtils2;
import melnevex.lib.v3.utils.AppHelper;
import melnevex.libv3.AppResources;
import melnevex.libv3.AppResources.LayoutIds;
import melnevex.libv3.AppResources.StringIds;
import melnevex.libv3.AppResources.ViewIds;
import melnevex.libv3.service.account.UserTrialRequest;
import melnevex.libv3.ui.base.setting.SettingHolder;
import melnevex.libv3.utilities.Dismissible;
import membership.UserPackage;

public class MyPackagesFragment2 extends AnalyticsFragment {

    /**
     * Root returned from onCreateView; once set it is reused, so later view creations keep the
     * same bound child views.
     */
    private FrameLayout container;
    private View contentView;

    private RelativeLayout contentArea;
    private TextView nameText;
    private TextView typeText;
    private TextView titleText;
    private TextView dateText;
    private TextView descriptionText;
    private TextView errorText;

    private ImageView packageImage;


    private TextView expireText;
    private LinearLayout detailsLayout;
    private LinearLayout emptyLayout;
    private LinearLayout listContainer;

    private ListView primaryList;
    private ListView secondaryList;

    private TextView primaryHeader;
    private TextView secondaryHeader;

    private RelativeLayout listArea;
    private ProgressBar loadingBar;

    /**
     * Shared image loader singleton, fetched in onStart and used only for the current package's
     * image.
     */
    private ImageLoader imageLoader;

    private Dismissible listener;

    /**
     * Selects which panel onStart builds. An int field defaults to 0, so a fragment whose mode is
     * never set behaves as MODE_LIST, and any value other than MODE_LIST takes the current-package
     * branch.
     */
    private int mode;
    public static final int MODE_LIST = 0;
    public static final int MODE_CURRENT = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setStyle runs before super.onCreate so the frameless dialog theme is in place before the
        // dialog is created.
        setStyle(STYLE_NO_FRAME, AppResources.StyleIds.dialog_theme);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view tree is built only on the first call; later calls return the same cached
        // FrameLayout, whose child views were bound then.
        if (this.container == null) {
            contentView = inflater.inflate(LayoutIds.fragment_my_packages, container, false);
            bindListViews();
            this.container = new FrameLayout(getActivity());
            // -1 is MATCH_PARENT, so the wrapper fills its parent in both width and height.
            this.container.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
            this.container.addView(contentView);
        }
        return this.container;
    }


    private void bindListViews() {

        // Header views are bound first; onStart needs detailsLayout and the detail text fields as
        // well as the list views bound here.
        bindHeaderViews();

        listArea = (RelativeLayout) contentView.findViewById(ViewIds.package_list_area);
        contentArea = (RelativeLayout) contentView.findViewById(ViewIds.content_area);

        loadingBar = (ProgressBar) contentView.findViewById(ViewIds.loading_progress);
        emptyLayout = (LinearLayout) contentView.findViewById(ViewIds.empty_layout);

        primaryList = (ListView) contentView.findViewById(ViewIds.primary_list);

        primaryHeader = (TextView) contentView.findViewById(ViewIds.primary_header);
        secondaryHeader = (TextView) contentView.findViewById(ViewIds.secondary_header);
        secondaryList = (ListView) contentView.findViewById(ViewIds.secondary_list);
        // A transparent selector stops rows from showing a pressed or selected highlight.
        primaryList.setSelector(android.R.color.transparent);
        secondaryList.setSelector(android.R.color.transparent);

        listContainer = (LinearLayout) contentView.findViewById(ViewIds.list_container);
        LinearLayout refillButtonLayout = (LinearLayout) contentView.findViewById(ViewIds.refill_button_layout);

        // The refill button is hidden here and nothing else in this class shows it again.
        refillButtonLayout.setVisibility(View.GONE);

    }

    /**
     * Binds the details-panel views used in MODE_CURRENT. expireText is looked up by the
     * package_name id, and in that mode it receives the text "Expire" when the package has no
     * remaining days.
     */
    private void bindHeaderViews() {
        //bind header views

        expireText = (TextView) contentView.findViewById(ViewIds.package_name);
        detailsLayout = (LinearLayout) contentView.findViewById(ViewIds.details_layout);
        packageImage = (ImageView) contentView.findViewById(ViewIds.package_image);
        errorText = (TextView) contentView.findViewById(ViewIds.error_text);
        nameText = (TextView) contentView.findViewById(ViewIds.name_text);
        typeText = (TextView) contentView.findViewById(ViewIds.type_text);
        descriptionText = (TextView) contentView.findViewById(ViewIds.description_text);
        dateText = (TextView) contentView.findViewById(ViewIds.date_text);

    }


    /**
     * Switches the shared tab host to the store tab with an empty second argument, then closes
     * this dialog.
     */
    private void signOutAndDismiss() {
        SettingHolder.getInstance().getTabHost().openPage(getString(AppResources.StringIds.tab_store), "");
        dismiss();
    }


    /**
     * Shows the given plans in two lists: isPackage items go to the primary list and all others to
     * the secondary list. A null argument returns at once and leaves the loading bar as it was.
     */
    private void populateLists(List<PackagePlan> packages) {
        if (packages == null)
            return;


        List<PackagePlan> primaryPackages = new ArrayList<PackagePlan>();
        List<PackagePlan> secondaryPackages = new ArrayList<PackagePlan>();

        // Example: plans A (package), B (not a package), C (package) give primary [A, C] and
        // secondary [B], so both headers and both lists become visible.
        for (PackagePlan p : packages) {
            if (p.isPackage()) {
                primaryPackages.add(p);
            } else {
                secondaryPackages.add(p);
            }
        }

        // Each group's header and list are shown or hidden together, so a header is not left above
        // an empty list.
        if (primaryPackages.size() == 0) {
            primaryHeader.setVisibility(View.GONE);
            primaryList.setVisibility(View.GONE);
        } else {
            primaryHeader.setVisibility(View.VISIBLE);
            primaryList.setVisibility(View.VISIBLE);
        }

        if (secondaryPackages.size() == 0) {
            secondaryHeader.setVisibility(View.GONE);
            secondaryList.setVisibility(View.GONE);
        } else {
            secondaryHeader.setVisibility(View.VISIBLE);
            secondaryList.setVisibility(View.VISIBLE);
        }


        // With no plans at all the empty layout is shown, and the method returns before the list
        // container is made visible or any adapter is set.
        if (packages.size() == 0) {
            loadingBar.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            return;
        }
        listContainer.setVisibility(View.VISIBLE);

        // Each list gets its own adapter over its own sublist; the loading bar is hidden only
        // after both adapters are in place.
        primaryList.setAdapter(createPackageAdapter(primaryPackages));
        secondaryList.setAdapter(createPackageAdapter(secondaryPackages));
        loadingBar.setVisibility(View.GONE);

    }

    /**
     * Builds an adapter whose rows come from the captured list rather than the ArrayAdapter's own
     * storage, which is why getCount and getItem are overridden. The resource id 0 passed to the
     * superclass goes unused because getView inflates item_package itself.
     */
    private ArrayAdapter<PackagePlan> createPackageAdapter(final List<PackagePlan> packages) {

        ArrayAdapter<PackagePlan> adapter = new ArrayAdapter<PackagePlan>(getActivity(), 0) {

            @Override
            public int getCount() {
                return packages.size();
            }

            @Override
            public PackagePlan getItem(int position) {
                return packages.get(position);
            }

            @Override
            public long getItemId(int position) {
                // The row position doubles as its id.
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                // convertView is a recycled row from the ListView; a new row is inflated only when
                // none is offered.
                View view = convertView;
                if (view == null) {
                    LayoutInflater inflater = (LayoutInflater) getContext().getSystemService
                            (Context.LAYOUT_INFLATER_SERVICE);
                    // Inflated with a null parent, so the layout parameters declared on the row's
                    // XML root are not applied.
                    view = inflater.inflate(LayoutIds.item_package, null);
                }
                PackagePlan packageItem = getItem(position);

                TextView nameText = (TextView) view.findViewById(ViewIds.package_name);
                TextView dateText = (TextView) view.findViewById(ViewIds.expire_date_text);
                TextView expireText = (TextView) view.findViewById(ViewIds.remaining_text);

                Button typeButton = (Button) view.findViewById(ViewIds.type_button);

                String type = packageItem.getButtonText();
                typeButton.setText(type);

                String packageName = packageItem.getName();
                // A plan without a name is shown as "Plan 1".
                nameText.setText((packageName != null ? packageName : "Plan 1"));

                String expireDateStr = packageItem.getDate();


                // Unlimited plans show an infinity sign at a larger text size instead of a count;
                // other plans show getAmount as text, so an amount of 30 becomes "30".
                if (packageItem.isUnlimited()) {

                    expireText.setTextSize(26);
                    expireText.setText(Character.toString('\u221e'));
                } else {

                    expireText.setText(packageItem.getAmount() + "");

                }

                dateText.setTextSize(12);
                // The raw date is reformatted by decodeText, which yields an empty string if
                // formatting throws.
                dateText.setText(decodeText(expireDateStr));


                return view;
            }
        };

        primaryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });

        return adapter;

    }

    /**
     * Formats a date string with the short date-time pattern from DateUtils2. Any exception is
     * printed to standard output and swallowed, so callers get an empty string rather than a
     * failure.
     */
    private String decodeText(String dateStr) {
        String output = "";
        try {
            output = DateUtils2.formatParsedDate(DateUtils2.shortDateTimeFormat, dateStr);

        } catch (Exception e) {
            System.out.println(e.toString());
        }
        return output;
    }

    @Override
    public void onPause() {
        // imageLoader is assigned in onStart, which the fragment lifecycle runs before onResume
        // and onPause, so it is set by the time either of these runs.
        imageLoader.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        imageLoader.resume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The screen is reported to two trackers under the same name on every start, not only the
        // first.
        getActivityTracker().trackScreen("My Packages Viewed");
        AnalyticsTracker.getInstance().trackScreen(getActivity(), "My Packages Viewed");
        imageLoader = ImageLoader.getInstance();
        // Offline, the error text replaces the list and details panels. Online, an unregistered
        // session gets the empty layout, and a registered session gets either the package list or
        // the current-package details depending on mode.
        if (AppHelper.isNetworkAvailable(getActivity())) {
            if (UserSession2.getInstance().getSession().isRegistered()) {
                if (mode == MODE_LIST) {
                    listArea.setVisibility(View.VISIBLE);
                    detailsLayout.setVisibility(View.GONE);
                    contentArea.setVisibility(View.VISIBLE);
                    // The list is requested again each time the fragment is started, since this
                    // branch sits in onStart.
                    loadPurchasedPackages();
                } else {
                    contentArea.setVisibility(View.VISIBLE);
                    // In this mode the empty layout is made visible alongside the details panel,
                    // and the loading bar is hidden because nothing is fetched.
                    emptyLayout.setVisibility(View.VISIBLE);
                    listArea.setVisibility(View.GONE);
                    detailsLayout.setVisibility(View.VISIBLE);
                    loadingBar.setVisibility(View.GONE);

                    UserPackage currentPackage = UserSession2.getInstance().getSession().getSession().getUserPackage();
                    // Without a current package the method returns with the details panel visible
                    // but its fields unfilled.
                    if (currentPackage == null)
                        return;
                    String icon = currentPackage.getImageUrl();
                    // The image is requested only when the URL is non-null and non-empty;
                    // otherwise packageImage keeps what the layout gave it.
                    if (icon != null && !icon.isEmpty()) {
                        imageLoader.displayImage(icon, packageImage, AppConfig.getInstance().getApiClient().getDisplayOptions());
                    }
                    int pType = currentPackage.getType();
                    String pTypeString = "";
                    // Types 0 to 3 map to a label; any other value leaves the label empty, which
                    // gives a type text of " Package". Example: type 2 with Disney gives "Basic +
                    // Disney Package".
                    if (pType == 0) {
                        pTypeString = "Free";
                    } else if (pType == 1) {
                        pTypeString = "Value";
                    } else if (pType == 2) {
                        pTypeString = "Basic";
                    } else if (pType == 3) {
                        pTypeString = "Premium";
                    }


                    if (currentPackage.hasDisney()) {
                        typeText.setText(pTypeString + " + Disney Package");
                    } else {
                        typeText.setText(pTypeString + " Package");
                    }
                    nameText.setText(currentPackage.getName());

                    descriptionText.setText(currentPackage.getInfo());
                    dateText.setText(currentPackage.getDate());
                    // Only a package with zero or negative remaining days changes expireText; with
                    // a positive count it keeps the layout's text.
                    if (currentPackage.getRemainingDays() <= 0) {
                        expireText.setText("Expire");
                    }
                }


            } else {
                contentArea.setVisibility(View.VISIBLE);
                loadingBar.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
            }


        } else {
            Toast.makeText(getActivity(), getResources().getString(StringIds.no_internet_connection), Toast.LENGTH_SHORT)
                    .show();
            loadingBar.setVisibility(View.GONE);
            listArea.setVisibility(View.GONE);
            detailsLayout.setVisibility(View.GONE);

            errorText.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Requests the trial menu and builds one combined list from its primary and secondary items,
     * with primary items first.
     */
    private void loadPurchasedPackages() {
        UserTrialRequest.newInstance().requestTrialMenu(getContext(),
                new UserTrialRequest.Callback() {
                    @Override
                    public void onSuccess(CategoryResult result) {


                        List<PackagePlan> packages = new ArrayList<>();
                        // The loading bar is hidden as soon as a successful result arrives, before
                        // the items are examined.
                        loadingBar.setVisibility(View.GONE);
                        if (result.getData().getPrimaryItems() != null
                                && !result.getData().getPrimaryItems().isEmpty()) {

                            // When the current package has Disney, main packages from getPrimaryItems
                            // are skipped and only non-main ones are kept.
                            if (UserSession2.getInstance().getSession().getSession().getUserPackage() != null
                                    && UserSession2.getInstance().getSession().getSession().getUserPackage().hasDisney()) {
                                for (PackagePlan p : result.getData().getPrimaryItems()) {
                                    if (!p.isPackage()) {
                                        packages.add(p);
                                    }
                                }
                            } else {
                                packages.addAll(result.getData().getPrimaryItems());
                            }
                        }


                        // Secondary items are appended after the primary ones whether or not the
                        // Disney check filtered the primary list.
                        if (result.getData().getSecondaryItems() != null
                                && !result.getData().getSecondaryItems().isEmpty()) {
                            packages.addAll(result.getData().getSecondaryItems());
                        }


                        // Example: primary items [A package, B not a package], secondary [C not a
                        // package] and a Disney current package give [B, C]. populateLists then
                        // hides the primary list and shows B and C in the secondary list. The
                        // empty layout is hidden only after the lists are filled.
                        if (!packages.isEmpty()) {
                            refreshLists(packages);
                            emptyLayout.setVisibility(View.GONE);
                        } else {
                            loadingBar.setVisibility(View.GONE);
                            emptyLayout.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onError(ApiError error) {
                        emptyLayout.setVisibility(View.VISIBLE);
                        loadingBar.setVisibility(View.GONE);
                    }
                });
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected String getScreenName() {
        // No screen name is given; this screen is tracked by the explicit calls in onStart
        // instead.
        return null;
    }

    @Override
    protected void rebuildContent() {

    }

    @Override
    public void update(Observable observable, Object o) {
        // Nothing to do at the moment
    }

    /**
     * The only caller of populateLists in this class; it passes the merged list straight through.
     */
    private void refreshLists(List<PackagePlan> myPackages) {
        populateLists(myPackages);
    }

    /**
     * Must be called before the fragment starts, because onStart reads the mode to pick which
     * panel to build.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setListener(Dismissible listener) {
        this.listener = listener;
    }
}
