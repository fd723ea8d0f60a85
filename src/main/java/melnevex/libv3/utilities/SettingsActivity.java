/*
 * Debug settings screen. The activity sets up a toolbar titled "Debug" whose navigation icon
 * closes it, hosts a PreferenceFragment built from the pref_debug XML, and shows a snackbar naming
 * the build variant each time it resumes. The fragment wires four preference rows to dialogs (app
 * settings summary, consumable product, purchase log, service URL switch) and listens to shared
 * preference changes from its onCreate to its onDestroy. Two keys have side effects there: the
 * HTTPS switch updates ServiceUrls.useHttps, and the frequency setting reschedules auto download.
 */
package melnevex.libv3.utilities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.snackbar.Snackbar;

import melnevex.lib.debug.DebugMode;
import melnevex.lib.property.StorageUtil;
import melnevex.lib.service.ServiceUrls;
import melnevex.lib.ui.dialog.DialogHelper;
import melnevex.lib.v3.utils.AppPrefs;
import melnevex.lib.debug.switchurl.ServiceUrlDialog;
import melnevex.libv3.R;
import melnevex.libv3.debug.ConsumableProductDialog;
import melnevex.libv3.debug.PurchaseLogDialog;
import melnevex.libv3.test.AutoDownloadService;
import melnevex.libv3.test.LibraryDownloadManager;
import melnevex.libv3.ui.base.FragmentTabs;
import config.AppConfig;

public class SettingsActivity extends AppCompatActivity {

    private Toolbar toolbar;

    /**
     * Gets toolbar.
     *
     * @return the toolbar
     */
    private Toolbar getToolbar(){
        // Looks the toolbar up and installs it as the support action bar; when the layout has no
        // R.id.toolbar the method returns null and tries again on the next call.
        if(toolbar == null) {
            toolbar = (Toolbar) findViewById(R.id.toolbar);
            if(toolbar != null)
                setSupportActionBar(toolbar);
        }
        return toolbar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        Toolbar toolbar = getToolbar();
        toolbar.setTitle("Debug");
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingsActivity.this.finish();
            }
        });
        // On recreation the fragment manager restores the existing fragment itself, so adding one
        // only on a fresh start keeps a single copy in the container.
        if (savedInstanceState == null) {
            SettingsFragment settingsFragment = new SettingsFragment();
            getFragmentManager().beginTransaction().add(R.id.settings_container, settingsFragment).commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Snackbar snackbar;
        // Variant 0 is reported as the debug build; any other value as the tester build.
        if(DebugMode.BuildVariant.getVariant(this) == 0){
            snackbar = Snackbar.make(findViewById(android.R.id.content), "This is DEBUG build (non-crashlytics)", Snackbar.LENGTH_LONG);
        }else {
            snackbar = Snackbar.make(findViewById(android.R.id.content), "This is Tester build (with-crashlytics)", Snackbar.LENGTH_LONG);
        }
        snackbar.show();
    }

    public static class SettingsFragment extends PreferenceFragment
            implements SharedPreferences.OnSharedPreferenceChangeListener {

        private void bindPreferenceClicks() {
            // This handler returns true to mark the click handled; the three below return false,
            // which leaves the preference's own default handling to run too.
            findPreference("pref_verify_appsettings").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    showAppInfoDialog();
                    return true;
                }
            });

            findPreference("pref_set_inapp_product_to_consumable").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    new ConsumableProductDialog().show(getActivity().getFragmentManager(), "");
                    return false;
                }
            });

            findPreference("pref_show_cache_purchase_log").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    new PurchaseLogDialog().show(getActivity().getFragmentManager(), "");
                    return false;
                }
            });

            findPreference("pref_switch_service_url").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    new ServiceUrlDialog().show(getActivity().getFragmentManager(), "");
                    return false;
                }
            });
        }

        private void showAppInfoDialog() {
            // Each entry ends with two newlines, so entries are separated by a blank line in the
            // dialog.
            String content = "APPCODE: " + StorageUtil.appCode + "\n\n";
            content += "BOOKSERVICE: " + ServiceUrls.getBookServiceApiUrl() + "\n\n";
            content += "PAYMENTSERVICE: " + ServiceUrls.getLegacyServiceUrl() + "\n\n";
            content += "SHOPSERVICE: " + ServiceUrls.getStoreServiceUrl() + "\n\n";
            content += "SCHEME: " + StorageUtil.scheme + "\n\n";

            String flurryKey = StorageUtil.flurryApiKey;
            String markFlurryEnvironment = "";

            // Only an exact match against one of five known keys appends an environment label; any
            // other key is shown without one.
            if (flurryKey.equals("YOUR_FLURRY_API_KEY_ACME_DEV"))
                markFlurryEnvironment = " (ACME DEV)";
            else if (flurryKey.equals("YOUR_FLURRY_API_KEY_GLOBEX_DEV"))
                markFlurryEnvironment = " (GLOBEX DEV)";
            else if (flurryKey.equals("YOUR_FLURRY_API_KEY_ACME_PRODUCT"))
                markFlurryEnvironment = " (ACME PRODUCT)";
            else if (flurryKey.equals("YOUR_FLURRY_API_KEY_GLOBEX_PRODUCT"))
                markFlurryEnvironment = " (GLOBEX PRODUCT)";
            else if (flurryKey.equals("YOUR_FLURRY_API_KEY_INITECH_PRODUCT"))
                markFlurryEnvironment = " (INITECH PRODUCT)";

            flurryKey = "FLURRY_API_KEY: " + flurryKey + markFlurryEnvironment+ "\n\n";
            content += flurryKey;


            String facebookAppId = "FACEBOOK_APPID: " + getActivity().getResources().getString(R.string.facebook_app_id) + "\n\n";
            content += facebookAppId;

            String title = getActivity().getResources().getString(R.string.app_settings_title);
            DialogHelper.showAlertDialog(getActivity(), false, title, content,
                    getActivity().getResources().getString(melnevex.lib.R.string.ok), "", true, true, null, null);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Preferences must be loaded before bindPreferenceClicks, since findPreference returns
            // null for keys not yet added and the listener calls would then throw.
            addPreferences();
            bindPreferenceClicks();
            AppPrefs.registerPrefListener(getActivity(), this);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            AppPrefs.unregisterPrefListener(getActivity(), this);
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            if ("pref_disable_https".equals(key)) {
                // The preference stores "disable", so it is inverted: a checked box (true) sets
                // useHttps to false, and a missing value defaults to HTTPS on.
                ServiceUrls.useHttps = !sharedPreferences.getBoolean("pref_disable_https", false);
            } else if ("pref_new_issue_frequency_checking".equals(key)) {
                // A new check frequency only reschedules the auto download checker when auto
                // download is enabled in FragmentTabs; otherwise nothing is scheduled.
                if (FragmentTabs.autoDownloadEnabled)
                    LibraryDownloadManager.scheduleAutoDownloadAction(AppConfig.getInstance().getContext(),
                            AutoDownloadService.ServiceAction.DO_AUTODOWNLOAD_CHECKER);
            }
        }

        private void addPreferences() {
            addPreferencesFromResource(R.xml.pref_debug);
        }
    }

}
