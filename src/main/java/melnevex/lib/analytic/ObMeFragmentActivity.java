/*
 * Base activity with the same saved-language handling as ObAppCompatActivity, plus two trackers
 * and an AnalyticsBus subscription. onCreate registers the activity as an observer of the shared
 * bus and onDestroy removes it, so analytic events reach it only between those calls. The Observer
 * update method is left to subclasses. Every lifecycle callback reaches the ScreenTracker and the
 * SessionTracker through their lazy getters, so each is created on first use with the app code and
 * the session's me key. Language work runs only when the language setting resource is enabled.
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
import java.util.Observer;

import config.AppConfig;
import melnevex.lib.AnalyticsApplication;
import melnevex.lib.AppResources;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.property.StorageUtil;
import melnevex.lib.utils.LanguageManager;

public abstract class ObMeFragmentActivity extends AppCompatActivity
        implements Observer
{
    private static final String KEY_LOCALE_CHANGED = "activity_locale_changed";
    private ScreenTracker meTracker;
    private SessionTracker tracker;
    private String currentLanguage;
    private boolean refreshViewEnabled = true;
    private boolean isLocalizationChanged = false;

    protected LanguageManager languageSettingManager = new LanguageManager();

    private void checkAfterLocaleChanging()
    {
        if (this.isLocalizationChanged)
            this.isLocalizationChanged = false;
    }

    private void checkBeforeLocaleChanging()
    {
        // notifyLanguageChanged sets this flag just before recreate, and it is removed once read,
        // so only the first onCreate after a language switch sees it.
        if (getIntent().getBooleanExtra("activity_locale_changed", false)) {
            this.isLocalizationChanged = true;
            getIntent().removeExtra("activity_locale_changed");
        }
    }

    private void checkLocaleChange()
    {
        // currentLanguage is assigned only in setupLanguage, so this check relies on onCreate
        // having run it. That happens only with the language setting enabled, the same condition
        // that guards the posted call in onResume.
        if (!this.languageSettingManager.getLanguage(this).toLowerCase(Locale.getDefault()).equals(this.currentLanguage.toLowerCase(Locale.getDefault())))
            recreate();
    }

    private void notifyLanguageChanged() {
        getIntent().putExtra("activity_locale_changed", true);
        recreate();
    }

    private void setupLanguage() {
        // getLocale supplies the locale pushed into this activity's resources, and its language
        // code is kept as currentLanguage for the resume check.
        this.languageSettingManager.getSavedLanguage(getApplicationContext());
        Locale localLocale = this.languageSettingManager.getLocale(this);
        setupLocale(localLocale);
        this.currentLanguage = localLocale.getLanguage();
    }
    private void updateLocaleConfiguration(Context context, Locale locale) {
        Configuration localConfiguration = new Configuration();
        localConfiguration.locale = locale;
        context.getResources().updateConfiguration(localConfiguration, context.getResources().getDisplayMetrics());
    }

    public ScreenTracker getMeTracker() {
        if (this.meTracker == null) {
            this.meTracker = new ScreenTracker(this);
            this.meTracker.setUserInfo(StorageUtil.appCode, UserSession2.getInstance().getMeKey());
        }

        return this.meTracker;
    }

    public SessionTracker getTracker() {
        if (this.tracker == null) {
            this.tracker = new SessionTracker(this);
            this.tracker.setUserInfo(StorageUtil.appCode, UserSession2.getInstance().getMeKey());
        }

        return this.tracker;
    }

    /**
     * Reapplies the saved locale before the superclass sees the new configuration, then calls
     * restoreCore, since refreshViewEnabled starts true and nothing here clears it.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        if (AppConfig.getInstance().getContext().getResources().getBoolean(AppResources.Bools.languageSettingEnabled))
            setupLanguage();
        super.onConfigurationChanged(newConfig);
        if (!this.refreshViewEnabled)
            return;
        restoreData();
    }

    protected void onCreate(Bundle savedInstanceState) {
        if (AppConfig.getInstance().getContext().getResources().getBoolean(AppResources.Bools.languageSettingEnabled)) {
            setupLanguage();
            checkBeforeLocaleChanging();
        }

        super.onCreate(savedInstanceState);
        // AnalyticsBus holds a reference to this activity from here until onDestroy deletes it, so
        // the two calls must stay paired.
        AnalyticsBus.getInstance().addObserver(this);
    }

    protected void onDestroy() {
        AnalyticsBus.getInstance().deleteObserver(this);
        super.onDestroy();
    }

    protected void onPause() {
        getTracker().pause();
        getMeTracker().pause();
        super.onPause();
    }

    protected void onResume() {
        super.onResume();
        if (AppConfig.getInstance().getContext().getResources().getBoolean(AppResources.Bools.languageSettingEnabled)) {
            // Posted to the main looper so it runs after onResume returns. It may recreate the
            // activity, and then it clears the relocalized flag.
            new Handler().post(new Runnable() {
                public void run() {
                    checkLocaleChange();
                    checkAfterLocaleChanging();
                }
            });
        }

        getTracker().resume();
        getMeTracker().resume();
    }

    protected void onStart() {
        // The trackers start after the superclass's onStart, and onStop likewise stops them only
        // after super.onStop.
        super.onStart();
        getMeTracker().start();
        getTracker().start();
    }

    protected void onStop() {
        super.onStop();
        getTracker().stop();
        getMeTracker().stop();
    }

    protected void sendGoogleAnalytics()
    {
        Tracker localTracker = ((AnalyticsApplication)getApplication()).getTracker(AnalyticsApplication.TrackerId.APP_TRACKER);
        localTracker.setScreenName(getGoogleAnalyticsScreenName());
        localTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
    public final void setLanguage(String language) {
        // Returns early when the lower-cased argument already equals the manager's language, so
        // picking the current language neither saves nor recreates.
        if (isDuplicatedLanguageSetting(language)) {
            return;
        }
        this.languageSettingManager.saveLanguage(this, language);
        notifyLanguageChanged();
    }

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

    protected abstract String getGoogleAnalyticsScreenName();

    public final String getLanguage() {
        return this.languageSettingManager.getLanguage(this);
    }

    public final Locale getLocale() {
        return this.languageSettingManager.getLocale(this);
    }

    protected abstract void restoreCore();
}
