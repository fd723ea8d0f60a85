/*
 * Base activity that applies a saved app language to its resources and keeps a session tracker in
 * step with the activity lifecycle. With the language setting enabled, the saved locale is applied
 * before super.onCreate so the first inflated views use it. On resume, a posted check recreates
 * the activity if the stored language no longer matches the one recorded at the last setup.
 * setLanguage saves a new language and recreates with an intent flag that the next onCreate reads
 * and clears. Subclasses supply the analytics screen name and restoreCore, which runs after
 * configuration changes.
 */
package melnevex.lib.analytic;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.Locale;

import config.AppConfig;
import melnevex.lib.AnalyticsApplication;
import melnevex.lib.AppResources;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.property.StorageUtil;
import melnevex.lib.utils.LanguageManager;

public abstract class ObAppCompatActivity extends AppCompatActivity {
    private static final String KEY_ACTIVIY_LOCALE_CHANGED = "activity_locale_changed";
    private SessionTracker _tracker;
    private String currentLanguage;
    private boolean _isRefreshView = true;
    private boolean isLocalizationChanged = false;

    protected LanguageManager languageSettingManager = new LanguageManager();

    private void checkAfterLocaleChanging() {
        if (this.isLocalizationChanged)
            this.isLocalizationChanged = false;
    }

    private void checkLocaleChange() {
        // Compares case-insensitively against currentLanguage, which setupLanguage records. For
        // example, stored "EN" against recorded "en" counts as equal, so no recreate happens.
        if (!this.languageSettingManager.getLanguage(this).toLowerCase(Locale.getDefault()).equals(this.currentLanguage.toLowerCase(Locale.getDefault())))
            recreate();
    }

    private void notifyLanguageChanged() {
        getIntent().putExtra("activity_locale_changed", true);
        recreate();
    }

    private void updateLocaleConfiguration(Context context, Locale locale) {
        Configuration localConfiguration = new Configuration();
        localConfiguration.locale = locale;
        context.getResources().updateConfiguration(localConfiguration, context.getResources().getDisplayMetrics());
    }

    /**
     * Removing the extra after reading it keeps a later recreate with the same intent from
     * treating the activity as freshly relocalized.
     */
    protected void checkBeforeLocaleChanging() {
        if (getIntent().getBooleanExtra("activity_locale_changed", false)) {
            this.isLocalizationChanged = true;
            getIntent().removeExtra("activity_locale_changed");
        }
    }

    public SessionTracker getTracker() {
        if (this._tracker == null) {
            this._tracker = new SessionTracker(this);
            this._tracker.setUserInfo(StorageUtil.appCode, UserSession2.getInstance().getMeKey());
        }

        return this._tracker;
    }

    public void onConfigurationChanged(Configuration newConfig) {
        // The locale is applied again before the superclass handles the change, since a new
        // configuration can carry a different locale. restoreCore then runs, because
        // _isRefreshView starts true and nothing here clears it.
        if (AppConfig.getInstance().getContext().getResources().getBoolean(AppResources.Bools.languageSettingEnabled))
            setupLanguage();
        super.onConfigurationChanged(newConfig);
        if (!this._isRefreshView)
            return;
        restoreData();
    }

    protected void onCreate(Bundle savedInstanceState) {
        if (AppConfig.getInstance().getContext().getResources().getBoolean(AppResources.Bools.languageSettingEnabled)) {
            setupLanguage();
            checkBeforeLocaleChanging();
        }
        super.onCreate(savedInstanceState);
        isTablet(this);
    }

    protected void onPause() {
        // Uses the field directly and relies on onStart having created the tracker through
        // getTracker, which the lifecycle runs before onResume, onPause and onStop.
        this._tracker.pause();
        super.onPause();
    }

    protected void onResume() {
        if (AppConfig.getInstance().getContext().getResources().getBoolean(AppResources.Bools.languageSettingEnabled)) {
            // The check is posted rather than run inline, so the comparison happens only after
            // this resume pass has returned.
            new Handler().post(new Runnable() {
                public void run() {
                    checkLocaleChange();
                    checkAfterLocaleChanging();
                }
            });
        }
        super.onResume();
        this._tracker.resume();
    }

    protected void onStart() {
        super.onStart();
        setupLanguage();
        getTracker().start();
    }

    protected void onStop() {
        this._tracker.stop();
        setupLanguage();
        super.onStop();
    }

    protected void sendGoogleAnalytics() {
        Tracker localTracker = ((AnalyticsApplication)getApplication()).getTracker(AnalyticsApplication.TrackerId.APP_TRACKER);
        localTracker.setScreenName(getGoogleAnalyticsScreenName());
        localTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    public final void setLanguage(String language) {
        // Compares the lower-cased argument with the manager's language as returned, so only an
        // exact match after lower-casing skips the save and the recreate.
        if (isDuplicatedLanguageSetting(language)) {
            return;
        }

        this.languageSettingManager.saveLanguage(this, language);
        notifyLanguageChanged();
    }

    protected void setupLanguage() {
        this.languageSettingManager.getSavedLanguage(getApplicationContext());
        Locale localLocale = this.languageSettingManager.getLocale(this);
        setupLocale(localLocale);
        this.currentLanguage = localLocale.getLanguage();
    }

    protected abstract String getGoogleAnalyticsScreenName();

    public final String getLanguage() {
        return this.languageSettingManager.getLanguage(this);
    }

    public final Locale getLocale() {
        return this.languageSettingManager.getLocale(this);
    }

    protected abstract void restoreCore();

    private boolean isDuplicatedLanguageSetting(String language) {
        return language.toLowerCase(Locale.getDefault()).equals(this.languageSettingManager.getLanguage(this));
    }

    private boolean isTablet(Context context) {
        return context.getResources().getBoolean(AppResources.Bools.isTablet);
    }

    private void restoreData() {
        restoreCore();
    }

    private void setupLocale(Locale locale) {
        updateLocaleConfiguration(this, locale);
    }
}
