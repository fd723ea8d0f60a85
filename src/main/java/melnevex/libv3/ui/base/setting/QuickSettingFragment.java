/*
 * Shows settings as a grouped, expandable list inside a dialog, and opens a chosen entry either as
 * a child fragment in one of two containers or by running an action instead. Setup follows the
 * lifecycle: onCreate records the login state, onCreateView finds the views, onStart loads
 * resources, builds the menu and binds the adapter, and onResume installs back-key handling.
 * currentFragment is the shared state: a click or selectItemByTitle sets it, showFragment pushes
 * it onto the child back stack, and returnToList pops it and restores the toolbar.
 */
package melnevex.libv3.ui.base.setting;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Timer;
import java.util.TimerTask;

import melnevex.lib.CacheFileUtils;
import melnevex.lib.ScreenUtils;
import melnevex.lib.analytic.AnalyticEvent;
import melnevex.lib.analytic.AnalyticsBus;
import melnevex.lib.ookbeeme.service.MelnevexMeService;
import melnevex.lib.ookbeeme.service.SessionHolder;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.runtime.permission.RuntimePermissionRequest;
import melnevex.lib.service.ServiceUrls;
import melnevex.lib.ui.dialog.BaseParentalControlDialog;
import melnevex.lib.ui.dialog.DialogUtils;
import melnevex.lib.ui.dialog.ParentalControlDialog;
import melnevex.lib.ui.dialog.ReadingPreferencesDialog;
import melnevex.lib.ui.downloadqueue.DownloadQueueFragment;
import melnevex.lib.v3.utils.SharedPreferenceUtils;
import melnevex.libv3.R;
import melnevex.libv3.SkillLanePermissionActivity;
import melnevex.libv3.buffet.fragment.BuffetTabsFragment;
import melnevex.libv3.buffet.fragment.MyPackagesFragment;
import melnevex.libv3.buffet.fragment.WebPageFragment;
import melnevex.libv3.service.baseservice.PermissionRequester;
import melnevex.libv3.servicev4.pdpa.PDPA;
import melnevex.libv3.ui.base.FragmentTabs;
import melnevex.libv3.ui.base.SubscriptionPagerFragment;
import melnevex.libv3.ui.base.dialog.UserProfileDialog;
import melnevex.libv3.ui.base.maintab.MainTabController;
import melnevex.libv3.ui.base.maintab.mylibrary.MyLibraryFragment;
import melnevex.libv3.utilities.AppUtilities;
import melnevex.libv3.utilities.OpenWebView;
import com.appconfig.AppConfig;

/**
 * The View.OnClickListener side serves only the log button, which onCreateView registers and
 * onClick checks by identity.
 */
public class QuickSettingFragment extends DialogFragment
        implements View.OnClickListener
{

    /**
     * Names every transaction showFragment adds to the child back stack; returnToList pops by the
     * same text written as a literal, so the two must stay equal.
     */
    public static final String QUICK_SETTING_TAG = "FRAGMENT_QUICK_SETTING_TAG";
    public static String retainKey = "retain";

    private int index;

    private MainTabController tabHost;
    private FrameLayout contentContainer;
    private ExpandableListView listView;
    private Toolbar toolbar;
    private TextView logButton;
    private List<String> groupList;
    /**
     * Maps a group heading to its entries; a group gets a key only when its list is non-empty, and
     * only the fourth group can end up empty, so get may return null for it.
     */
    private HashMap<String, ArrayList<SettingEntry>> childItems;
    private SettingExpandableAdapter adapter;
    /**
     * Registration state captured in onCreate; onDismiss compares it with the current state to
     * decide whether to post an analytics event.
     */
    private boolean initialLoginState;
    /**
     * Set in onStart before buildMenu; menu titles and getActionForTitle comparisons come from it,
     * while the click handler compares against getString on the fragment's own resources, so
     * routing by title works only when both resolve to the same text.
     */
    private Resources localResources;
    /**
     * The four group headings in fixed order; buildMenu and the click handler address groups by
     * index 0 to 3.
     */
    private String groupTitles[];

    /**
     * Given to the account dialog so that closing settings from inside it dismisses this whole
     * dialog.
     */
    private SettingListener dismissListener = new SettingListener() {
        @Override
        public void onSettingsClosed() {
            closeDialog();
        }
    };

    private UserProfileDialog mainDialog;
    private BaseParentalControlDialog dialog;
    /**
     * The setting page now open, or null while the list is showing; back-key handling, the log
     * button and the login check all read it.
     */
    private Fragment currentFragment;

    /**
     * Used when the tab controller is known; buildMenu passes it on to the account dialog.
     */
    public QuickSettingFragment(MainTabController controller)
    {
        index = 0;
        tabHost = controller;
    }

    /**
     * The system recreates fragments through the no-argument constructor, so after such a restore
     * tabHost stays null and the account dialog receives null.
     */
    public QuickSettingFragment()
    {
        index = 0;
    }

    /**
     * Pushes currentFragment into the given container as one named back-stack entry; callers must
     * set currentFragment first.
     */
    private void showFragment(int containerId)
    {
        // getChildFragmentManager throws when the fragment is not attached, so a call that arrives
        // after detach, such as a late permission callback, is dropped.
        if(!isAdded())
            return;
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // Enter animation on push and exit animation when popped; the zeros leave the outgoing and
        // returning views unanimated.
        transaction.setCustomAnimations(melnevex.lib.R.anim.quick_setting_enter, 0, 0, melnevex.lib.R.anim.quick_setting_pop_exit);
        transaction.replace(containerId, currentFragment);
        transaction.addToBackStack(QUICK_SETTING_TAG);
        transaction.commit();
    }

    /**
     * Rebuilds all four entry lists and childItems from scratch; it reads localResources and
     * groupTitles, so onStart must set those first. Entries are built either with a page to show
     * or with an icon and a Runnable to run.
     */
    private void buildMenu()
    {
        ArrayList<SettingEntry> accountItems = new ArrayList<>();
        // A new account dialog is made on every build and attached to this fragment, which later
        // forwards activity results to it.
        mainDialog = new UserProfileDialog(getActivity(), tabHost, true);
        mainDialog.attachHostFragment(this);
        mainDialog.setSettingListener(dismissListener);
        SettingEntry item = new SettingEntry(localResources.getString(R.string.setting_account), mainDialog);
        accountItems.add(item);

        item = new SettingEntry(localResources.getString(R.string.setting_subscription), SubscriptionPagerFragment.newInstance());
        accountItems.add(item);
        item = new SettingEntry(localResources.getString(melnevex.lib.R.string.setting_price_book), RegisteredDevicesDialog.newInstance(false));
        accountItems.add(item);

        // The restore-purchase entry appears only while the stored restore-purchase flag is set.
        if (SharedPreferenceUtils.getInstance(getActivity()).isRestorePurchaseStatus()) {
            SettingEntry magzSubItem = new SettingEntry(localResources.getString(melnevex.lib.R.string.setting_restore_purchase), new RestorePurchaseFragment());
            accountItems.add(magzSubItem);
        }

        item = new SettingEntry(localResources.getString(R.string.setting_restore_library), new MyLibraryFragment(MyLibraryFragment.LibraryMode.RESTORE, getActivity()));
        accountItems.add(item);
        // Action-only entry with icon 0; the click handler matches its title and runs the Runnable
        // instead of opening a page.
        item = new SettingEntry(localResources.getString(R.string.setting_manage_subscriptions), 0, getSubscriptionsAction());
        accountItems.add(item);


        ArrayList<SettingEntry> appSettingItems = new ArrayList<>();

        item = new SettingEntry(localResources.getString(melnevex.lib.R.string.setting_about), new AboutFragment());
        appSettingItems.add(item);

        // When the user declines an age restriction change, the list is restored 380 ms later
        // through a Handler on the thread running buildMenu.
        ParentalControlDialog dialog = new ParentalControlDialog(getActivity(), AppConfig.IS_TABLET, false);
        dialog.setListener(new ParentalControlDialog.ParentalControlListener() {
            @Override
            public void onAgeRestrictionChanged(boolean accept) {
                // An accepted change keeps the parental control page open.
                if (accept) return;
                (new Handler()).postDelayed(new Runnable() {
                    public void run() {
                        returnToList();
                    }
                }, 380);
            }

            @Override
            public void onPasswordRequired() {

            }

            @Override
            public void update(Observable o, Object arg) {

            }
        });
        item = new SettingEntry(localResources.getString(melnevex.lib.R.string.setting_parental_control), dialog);
        appSettingItems.add(item);

        ReadingPreferencesDialog preferencesDialog = new ReadingPreferencesDialog(getActivity(), AppConfig.IS_TABLET, false);

        item = new SettingEntry(localResources.getString(melnevex.lib.R.string.setting_reading_preferences), preferencesDialog);
        appSettingItems.add(item);

        DownloadQueueFragment queueFragment = new DownloadQueueFragment(AppConfig.IS_TABLET, false);

        item = new SettingEntry(localResources.getString(R.string.setting_download_queue), queueFragment);
        appSettingItems.add(item);

        ArrayList<SettingEntry> widgetItems = new ArrayList<>();
        item = new SettingEntry(localResources.getString(melnevex.lib.R.string.setting_feature_book), new AppSettingFragment());
        widgetItems.add(item);
        // The help entry is added only when the show_help_setting resource flag is true.
        boolean isTabletRequiredActiveFunc = this.getResources().getBoolean((R.bool.show_help_setting));
        if (isTabletRequiredActiveFunc) {
            item = new SettingEntry(localResources.getString(R.string.setting_help), new HelpSettingFragment());
            widgetItems.add(item);
        }

        item = new SettingEntry(localResources.getString(melnevex.lib.R.string.setting_open_store), 0, getOpenAppSettingsAction());
        widgetItems.add(item);

        // The two PDPA entries appear only when a non-empty PDPA token is stored; they carry the
        // store action, but the click handler matches their titles first and returns before
        // reaching it.
        String pdpaAccessToken = SharedPreferenceUtils.getInstance(getContext()).getPdpaToken() ;
        if (!pdpaAccessToken.equals("")){
            item = new SettingEntry(localResources.getString(R.string.setting_pdpa_consent), 0, getOpenAppSettingsAction());
            widgetItems.add(item);
            item = new SettingEntry(localResources.getString(R.string.setting_pdpa_terms), 0, getOpenAppSettingsAction());
            widgetItems.add(item);
        }

        item = new SettingEntry(localResources.getString(R.string.setting_skilllane_permission),0,getOpenAppSettingsAction());
        widgetItems.add(item);

        ArrayList<SettingEntry> otherItems = new ArrayList<>();
        int titleRes;
        // Each entry of the last group depends on its own resource flag; when all three are false
        // the list stays empty and that group gets no key in childItems. Their actions come from
        // getActionForTitle by title text.
        if (this.getResources().getBoolean((R.bool.show_privacy_policy))) {
            titleRes = R.string.privacy_policy;
            item = new SettingEntry(localResources.getString(titleRes),
                    R.drawable.ic_privacy_policy,getActionForTitle(localResources.getString(titleRes)));
            otherItems.add(item);
        }
        if (this.getResources().getBoolean((R.bool.show_pdpa_retention_period))) {
            titleRes = R.string.pdpa_retention_period;
            item = new SettingEntry(localResources.getString(titleRes),
                    R.drawable.ic_pdpa_retention_period, getActionForTitle(localResources.getString(titleRes)));
            otherItems.add(item);
        }
        if (this.getResources().getBoolean((R.bool.show_terms_of_use))) {
            titleRes = R.string.terms_of_use;
            item = new SettingEntry(localResources.getString(titleRes),
                    melnevex.lib.R.drawable.ic_terms_of_use, getActionForTitle(localResources.getString(titleRes)));
            otherItems.add(item);
        }

        // groupList always holds four headings while childItems keys only non-empty lists.
        // Example: with the privacy, retention and terms flags all false, childItems has three
        // keys and the fourth heading maps to nothing. Two headings with identical text would
        // share one key, the later put replacing the earlier list.
        groupList = new ArrayList<>();
        Collections.addAll(groupList, groupTitles);
        childItems = new HashMap<>();
        if (accountItems.size() > 0)
            childItems.put(groupList.get(0), accountItems);
        if (appSettingItems.size() > 0)
            childItems.put(groupList.get(1), appSettingItems);
        if (widgetItems.size() > 0)
            childItems.put(groupList.get(2), widgetItems);
        if (otherItems.size() > 0)
            childItems.put(groupList.get(3), otherItems);
    }

    private void sendSupportMetadata( HashMap mapMetadata) {
        HashMap isContactUsSupportRaw = new HashMap<>();
        isContactUsSupportRaw.put("enableContactUs", true);
        isContactUsSupportRaw.put("HSCustomMetadataKey", mapMetadata);
    }

    /**
     * Full-size container when hasTitleBar is false (account and about), else the content area
     * under the toolbar; login-gated pages may divert to the login dialog instead.
     */
    private void showSettingFragment(boolean hasTitleBar) {
        int containerId;
        if (!hasTitleBar) {
            containerId = R.id.setting_full_container;
        } else {
            containerId = contentContainer.getId();
        }

        // A true result means the login dialog was shown and currentFragment already cleared, so
        // nothing is pushed.
        if (checkLoginRequired(containerId)) {
            return;
        } else {
            showFragment(containerId);
        }
    }

    /**
     * Closes any open setting page and brings the toolbar and log button back to their list state;
     * does nothing when no page is open.
     */
    private void returnToList()
    {
        if(currentFragment == null)
            return;
        // Pops the entries added under the quick-setting name, the named one included, undoing the
        // replace done by showFragment.
        getChildFragmentManager().popBackStack("FRAGMENT_QUICK_SETTING_TAG", FragmentManager.POP_BACK_STACK_INCLUSIVE);
        currentFragment = null;
        logButton.setVisibility(View.GONE);
        toolbar.setVisibility(View.VISIBLE);
        toolbar.setTitle(getString(melnevex.lib.R.string.setting_title));
        adapter.notifyDataSetChanged();
    }

    /**
     * Only the restore-purchase and subscribed-magazines pages need a registered user; for any
     * other page this returns false and the page is shown.
     */
    private boolean checkLoginRequired(int containerId)
    {
        if (currentFragment != null
                && (currentFragment instanceof RestorePurchaseFragment || currentFragment instanceof SubscribedMagazinesFragment))
            return redirectToLogin(containerId);
        else
            return false;
    }

    /**
     * Help text on the restore-purchase page for a registered user, log text on the buffet,
     * packages and web pages, hidden otherwise. On the restore-purchase page with an unregistered
     * user the visibility is left as it was.
     */
    private void refreshLogButton()
    {
        if (currentFragment instanceof RestorePurchaseFragment) {
            if (UserSession2.getInstance().getSession().isRegistered()) {
                logButton.setText(getString(R.string.setting_help));
                logButton.setVisibility(View.VISIBLE);
            }
        } else if (currentFragment instanceof BuffetTabsFragment || currentFragment instanceof MyPackagesFragment || currentFragment instanceof WebPageFragment) {
            logButton.setText(getString(R.string.buffet_log_button));
            logButton.setVisibility(View.VISIBLE);
        } else {
            logButton.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the click action for an entry of the last group by comparing its title with four
     * string resources in turn; the first equal one wins and an unmatched title yields null.
     */
    private Runnable getActionForTitle(String title){
        Runnable action = null;
        if (title.equals(localResources.getString(R.string.pdpa_privacy_policy))) {
            action = new Runnable() {
                @Override
                public void run() {
                    // Web-view branches pass a url and a title extra to OpenWebView; the strings
                    // are resolved when the action runs, not when the menu is built.
                    String pdpaPrivacyPolicyLink = AppUtilities.getString(getActivity(), R.string.pdpa_privacy_policy_url);
                    Intent pdpaPrivacyPolicyWebView = new Intent(getActivity(), OpenWebView.class);
                    pdpaPrivacyPolicyWebView.putExtra("url",pdpaPrivacyPolicyLink);
                    pdpaPrivacyPolicyWebView.putExtra("title",AppUtilities.getString(getActivity(), R.string.pdpa_privacy_policy_title));
                    getActivity().startActivity(pdpaPrivacyPolicyWebView);
                }
            };
        }
        else if (title.equals(localResources.getString(R.string.pdpa_retention_period))){
            action = new Runnable() {
                @Override
                public void run() {
                    String pdpaRetentionPeriodLink = AppUtilities.getString(getActivity(), R.string.pdpa_retention_period_url);
                    Intent pdpaRetentionPeriodWebView = new Intent(getActivity(), OpenWebView.class);
                    pdpaRetentionPeriodWebView.putExtra("url",pdpaRetentionPeriodLink);
                    pdpaRetentionPeriodWebView.putExtra("title",AppUtilities.getString(getActivity(), R.string.pdpa_retention_period_title));
                    getActivity().startActivity(pdpaRetentionPeriodWebView);
                }
            };
        }
        else if (title.equals(localResources.getString(R.string.privacy_policy))){
            action = new Runnable() {
                @Override
                public void run() {
                    String pdpaPrivacyPolicyLink = AppUtilities.getString(getActivity(), R.string.privacy_policy_url);
                    Intent pdpaPrivacyPolicyWebView = new Intent(getActivity(), OpenWebView.class);
                    pdpaPrivacyPolicyWebView.putExtra("url",pdpaPrivacyPolicyLink);
                    pdpaPrivacyPolicyWebView.putExtra("title",AppUtilities.getString(getActivity(), R.string.privacy_policy_title));
                    getActivity().startActivity(pdpaPrivacyPolicyWebView);
                }
            };
        }
        else if (title.equals(localResources.getString(R.string.terms_of_use))){
            action = new Runnable() {
                @Override
                public void run() {
                    String TermsOfUseLink = AppUtilities.getString(getActivity(), R.string.terms_of_use_url);
                    // Terms of use open through an ACTION_VIEW intent, so the system picks the app
                    // that shows the link rather than OpenWebView.
                    Intent intentTerm = new Intent(Intent.ACTION_VIEW, Uri.parse(TermsOfUseLink));
                    getActivity().startActivity(intentTerm);
                }
            };
        }
        return action;
    }

    /**
     * Returns true and sends the user to login when the session is not registered; the host
     * activity must be a FragmentTabs or the cast throws ClassCastException.
     */
    private boolean redirectToLogin(final int containerId) {
        if (!UserSession2.getInstance().getSession().isRegistered()) {
            final FragmentTabs tabs = (FragmentTabs) getActivity();
            tabs.showDialog(false, true);
            // Clears the page so the back stack and toolbar match the list again.
            returnToList();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Opens the entry whose title equals the given text, as if the user had picked it; onStart
     * must have run, since it reads groupList, childItems and toolbar. Unlike a click it does no
     * account-login check, permission request or log-button refresh.
     */
    public void selectItemByTitle(String title) {
        if (title.isEmpty()) {
            return;
        }
        for (String groupItem : groupList) {
            if (childItems.get(groupItem) == null) {
                continue;
            }
            // The loop does not stop at a match, so if several entries share the title each is
            // shown in turn and the last one stays current.
            for (SettingEntry settingChildItem: childItems.get(groupItem)) {
                if ( settingChildItem != null && settingChildItem.getTitle().equals(title)) {
                    currentFragment = settingChildItem.getFragment();
                    // An entry without a fragment ends the whole search.
                    if ( currentFragment == null) {
                        return;
                    }
                    toolbar.setVisibility(View.VISIBLE);
                    toolbar.setTitle(settingChildItem.getTitle());
                    // Account and about pages use the full-size container, all others the content
                    // area.
                    if ( settingChildItem.getTitle().equals(getString(R.string.setting_account)) ||
                            settingChildItem.getTitle().equals(getString(melnevex.lib.R.string.setting_about))) {
                        showSettingFragment(false);
                    } else {
                        showSettingFragment(true);
                    }
                }
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // Tablets size the dialog from the screen: a 1000 by 800 screen gives 980 by 720 before
        // ScreenUtils.toPixels converts the values and the window layout is set. Phones keep the
        // style chosen in onCreate.
        if(AppConfig.IS_TABLET && getDialog() != null)
        {
            int dialogWidth = (int)((float)ScreenUtils.getScreenWidth(getActivity()) * 0.98F);
            int dialogHeight = (int)((float)ScreenUtils.getScreenHeight(getActivity()) * 0.9F);
            dialogWidth = ScreenUtils.toPixels(dialogWidth, getActivity());
            dialogHeight = ScreenUtils.toPixels(dialogHeight, getActivity());
            getDialog().getWindow().setLayout(dialogWidth, dialogHeight);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Results other than RESULT_OK are dropped here, so neither the account dialog nor the
        // superclass sees them.
        if(resultCode != Activity.RESULT_OK)
            return;
        // Only the account dialog receives results; it is null until onStart has built the menu.
        if(mainDialog != null)
        mainDialog.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view)
    {
        // The button is re-enabled two seconds later through a callback posted on its own view.
        if(view == logButton){
            // Re-enable the button after two seconds to prevent repeated taps
            logButton.setEnabled(false);
            logButton.postDelayed(new Runnable() {
                @Override
                public void run() {
                    logButton.setEnabled(true);
                }
            }, 2000);
            // The help path runs only when refreshLogButton set the help text, that is on the
            // restore-purchase page for a registered user; other texts do nothing beyond the
            // two-second disable.
            if (logButton.getText().equals(getString(R.string.setting_help))) {
                String downloadedFolders = SharedPreferenceUtils.getDownloadedFolders(getActivity(), config.AppConfig.getInstance().getCurrentPackage());
                // With no downloaded folders recorded for the current package there is no metadata
                // to attach.
                if (TextUtils.isEmpty(downloadedFolders)) {
                    return;
                }
                HashMap raw = new HashMap<>();
                raw.put("Log", downloadedFolders);
                sendSupportMetadata(raw);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        // Re-applies the tablet size so a rotation takes the new screen dimensions; the arithmetic
        // matches onActivityCreated.
        if(AppConfig.IS_TABLET && getDialog() != null)
        {
            int dialogWidth = (int)((float)ScreenUtils.getScreenWidth(getActivity()) * 0.98F);
            int dialogHeight = (int)((float)ScreenUtils.getScreenHeight(getActivity()) * 0.9F);
            dialogWidth = ScreenUtils.toPixels(dialogWidth, getActivity());
            dialogHeight = ScreenUtils.toPixels(dialogHeight, getActivity());
            getDialog().getWindow().setLayout(dialogWidth, dialogHeight);
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Captured once per creation; a login or logout while the dialog is open is detected in
        // onDismiss.
        initialLoginState = UserSession2.getInstance().getSession().isRegistered();
        // Phones get the Holo Light theme with this style value; tablets keep the dialog style and
        // are sized in onActivityCreated.
        if(!AppConfig.IS_TABLET)
            setStyle(2, android.R.style.Theme_Holo_Light);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // Inflated with no parent, so the root's layout parameters from the XML are not applied
        // against a container.
        View rootView = inflater.inflate(R.layout.fragment_quick_setting, null);
        contentContainer = rootView.findViewById(R.id.setting_content_container);
        listView = rootView.findViewById(R.id.setting_list);
        toolbar = rootView.findViewById(R.id.setting_toolbar);
        logButton = rootView.findViewById(R.id.setting_log_button);
        logButton.setOnClickListener(this);
        // A window feature must be requested before the window content is set, which is why it
        // happens while the view is being built.
        if(AppConfig.IS_TABLET && getDialog() != null)
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return rootView;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Example: opened while logged out, logged in from the account page, then dismissed gives
        // differing states and posts SETTINGS_CHANGED_EVENT.
        if (initialLoginState != UserSession2.getInstance().getSession().isRegistered()) {
            AnalyticsBus.getInstance().post(new AnalyticEvent(AnalyticEvent.SETTINGS_CHANGED_EVENT, null));
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        Dialog dialog = getDialog();
        // Back key returns to the list when a setting page is open, otherwise closes the dialog
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                // The up event is consumed so each press is acted on
                // only once.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (keyEvent.getAction() != KeyEvent.ACTION_DOWN) {
                        return true;
                    }
                    // isVisible requires the page to be added with its view shown, so a page
                    // chosen but never pushed falls through to closing the dialog.
                    if (currentFragment != null && currentFragment.isVisible()) {
                        returnToList();
                        return true;
                    }
                    // Returning false after the dismiss lets the dialog's own back handling run as
                    // well.
                    closeDialog();
                    return false;
                }
                return false;
            }

        });
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Resources come from AppUtilities and are reloaded on each start, before buildMenu reads
        // them.
        localResources = AppUtilities.getResources(getActivity());

        // Order defines the group indices: 0 account, 1 app, 2 more, 3 other.
        groupTitles = new String[]{
                getString(melnevex.lib.R.string.settings_group_account),
                getString(R.string.settings_group_app),
                getString(melnevex.lib.R.string.settings_group_more),
                getString(melnevex.lib.R.string.settings_group_other)
        };

        // The menu, adapter and listener are rebuilt on every start, so entries driven by flags,
        // such as the PDPA token, follow the latest state.
        buildMenu();
        adapter = new SettingExpandableAdapter(getActivity(), groupList, childItems);
        listView.setAdapter(adapter);
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long id) {
                // groupPosition and childPosition index the groupList and childItems built in this
                // same onStart.
                final SettingEntry settingChildItem = childItems.get(groupList.get(groupPosition)).get(childPosition);
                // The fourth group is recognised by heading text; its entries only run their
                // action.
                if(!groupList.get(groupPosition).equals(groupList.get(3))){
                    // Title-routed entries come first and return true without touching
                    // currentFragment, so the list stays in place.
                    if (settingChildItem.getTitle().equals(getString(melnevex.lib.R.string.setting_open_store))){
                        Runnable actionToRun = settingChildItem.getAction();
                        if (actionToRun!=null){
                            actionToRun.run();
                        }
                        return true;
                    }
                    else if(settingChildItem.getTitle().equals(getString(R.string.setting_pdpa_consent))){
                        // Reads the refresh token through the session holder, then asks PDPA for a
                        // cross-app request token with it.
                        String refreshToken = UserSession2.getInstance().getSession().getSession().getToken().getRefreshToken();
                        PDPA pdpa = new PDPA(getActivity());
                        pdpa.getPDPAAuthCrossAppRequestToken(refreshToken);
                        return true;
                    }
                    else if(settingChildItem.getTitle().equals(getString(R.string.setting_pdpa_terms))){
                        // Opens WebViewFragment as an activity with the privacy service URL plus a
                        // fixed path, an empty name and back navigation allowed.
                        String PDPAPolicyServiceUrl = ServiceUrls.getPrivacyPolicyServiceUrl();
                        Intent intent = new Intent(getActivity(), WebViewFragment.class);
                        intent.putExtra("url", PDPAPolicyServiceUrl + "MELNEVEX_209/term");
                        intent.putExtra("name", "");
                        intent.putExtra("canBack", true);
                        startActivity(intent);
                        return true;
                    }
                    else if(settingChildItem.getTitle().equals(getString(R.string.setting_skilllane_permission))){
                        Intent intent = new Intent(getActivity(), SkillLanePermissionActivity.class);
                        startActivity(intent);

                        Log.d("20210514", "FragmentQuickSetting onStart setOnChildClickListener settingChildItem.getName(): " + settingChildItem.getTitle());
                        return true;
                    }
                    else if(settingChildItem.getTitle().equals(getString(R.string.setting_manage_subscriptions))){
                        // Runs the subscriptions action stored for this entry, when one is set.
                        Runnable actionToRun = settingChildItem.getAction();
                        if (actionToRun!=null){
                            actionToRun.run();
                        }
                        return true;
                    }
                    // Everything below opens a page; an entry with no fragment returns false so
                    // the list view applies its default handling.
                    currentFragment = settingChildItem.getFragment();
                    if(currentFragment == null)
                        return false;
                    // Account needs a registered session: otherwise this dialog closes and the
                    // host's login dialog opens, the cast needing a FragmentTabs host.
                    if (settingChildItem.getTitle().equals(getString(R.string.setting_account))) {
                        SessionHolder<MelnevexMeService> sessionHolder = UserSession2.getInstance().getSession();
                        if (sessionHolder == null || !sessionHolder.isRegistered()) {
                            closeDialog();
                            final FragmentTabs tabs = (FragmentTabs) getActivity();
                            tabs.showDialog(false, true);
                        } else showSettingFragment(false);
                    } else if (settingChildItem.getTitle().equals(getString(melnevex.lib.R.string.setting_about))) {
                        // About opens only after the storage permission request: it is shown when
                        // all are allowed or when permanently denied, but not when denied this
                        // time. A late callback is caught by the isAdded check in showFragment.
                        PermissionRequester permissionRequester = new PermissionRequester();
                        permissionRequester.setContext(getActivity()).
                                setPermissions(RuntimePermissionRequest.STORAGE_PERMISSIONS).
                                setDescription(getActivity().getString(melnevex.lib.R.string.permission_rationale)).
                                setCallback(new PermissionRequester.PermissionCallback() {
                                    @Override
                                    public void onResult(boolean allAllowed) {
                                        if (allAllowed) showSettingFragment(false);
                                    }

                                    @Override
                                    public void onDenied(String[] deniedPermissions) {

                                    }

                                    @Override
                                    public void onPermanentlyDenied(String[] permanentlyDeniedPermissions) {
                                        showSettingFragment(false);
                                    }
                                })
                                .build().start();
                    } else {
                        // Other pages show under the toolbar, titled with the entry name.
                        toolbar.setVisibility(View.VISIBLE);
                        toolbar.setTitle(settingChildItem.getTitle());
                        showSettingFragment(true);
                    }

                    // Runs after the page is chosen, whether or not it was shown, so the button
                    // matches currentFragment.
                    refreshLogButton();
                }
                else{
                    // Actions of the fourth group come from getActionForTitle.
                    settingChildItem.getAction().run();
                }

                return true;
            }
        });
    }

    /**
     * Dismisses through DialogUtils with the current activity and dialog.
     */
    private void closeDialog() {
        DialogUtils.dismissDialog(getActivity(), getDialog());
    }

    /**
     * Opens this app's own store listing, using the package name read when the action runs.
     */
    private Runnable getOpenAppSettingsAction(){
        return new Runnable() {
            @Override
            public void run() {
                CacheFileUtils.openPlayStore(getActivity(),getActivity().getPackageName());
            }
        };
    }

    /**
     * Opens the Google Play subscriptions page with ACTION_VIEW; the system chooses the handling
     * app.
     */
    private Runnable getSubscriptionsAction() {
        return new Runnable() {
            @Override
            public void run() {
                getActivity().startActivity(new Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/account/subscriptions")));
            }
        };
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
