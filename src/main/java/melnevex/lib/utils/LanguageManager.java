package melnevex.lib.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;

import java.util.Locale;

import config.AppConfig;
import melnevex.lib.v3.utils.SharedPreferenceUtils;

public class LanguageManager {
    private static final String KEY_LANGUAGE = "key_language";
    private static final String PREF_NAME = "pref_language";

    public LanguageManager() {
    }

    private String resolveDefaultLanguage(Context context) {
        Configuration config = new Configuration();
        String possibleLang = "";

        if (SharedPreferenceUtils.LanguageSettings.Language.THAI_LANGUAGE.getTag().equals(SharedPreferenceUtils.LanguageSettings.Language.THAI_LANGUAGE.getTag())){
            possibleLang = SharedPreferenceUtils.LanguageSettings.Language.THAI_LANGUAGE.getTag();
            config.locale = new Locale(possibleLang);
            SharedPreferenceUtils.LanguageSettings.setLanguage(context, SharedPreferenceUtils.LanguageSettings.Language.THAI_LANGUAGE, SharedPreferenceUtils.LanguageSettings.LanguageKey.KEY_LANGUAGE);
        }else {
            possibleLang = SharedPreferenceUtils.LanguageSettings.Language.ENGLISH_LANGUAGE.getTag();
            config.locale = Locale.US;
            SharedPreferenceUtils.LanguageSettings.setLanguage(context, SharedPreferenceUtils.LanguageSettings.Language.ENGLISH_LANGUAGE, SharedPreferenceUtils.LanguageSettings.LanguageKey.KEY_LANGUAGE);
        }

        context.getResources().updateConfiguration(config, null);
        return possibleLang;
    }

    public String getSavedLanguage(Context context) {
        String language = "";
        //get language from sharePref
        SharedPreferences pref = SharedPreferenceUtils.getPrefs(context, SharedPreferenceUtils.PreferenceName.LANGUAGE_SETTING);
        String languageKey = SharedPreferenceUtils.LanguageSettings.LanguageKey.KEY_LANGUAGE.toString();

        if (pref.contains(languageKey)) {
            if (SharedPreferenceUtils.LanguageSettings.getLanguage(context, SharedPreferenceUtils.LanguageSettings.Language.ENGLISH_LANGUAGE, SharedPreferenceUtils.LanguageSettings.LanguageKey.KEY_LANGUAGE) == SharedPreferenceUtils.LanguageSettings.Language.THAI_LANGUAGE.getCode()) {
                language = SharedPreferenceUtils.LanguageSettings.Language.THAI_LANGUAGE.getTag();
            } else {
                language = SharedPreferenceUtils.LanguageSettings.Language.ENGLISH_LANGUAGE.getTag();
            }
        } else {
            language = resolveDefaultLanguage(context);
        }

        AppConfig.getInstance().setPendingUrl(language);
        return language;

    }


    public String getLanguage(Context context) {

        if (SharedPreferenceUtils.getAppVersionCode(context) == 0) {
            SharedPreferenceUtils.setAppVersionCode(context, 1);
            SharedPreferenceUtils.LanguageSettings.setLanguage(context, SharedPreferenceUtils.LanguageSettings.Language.THAI_LANGUAGE, SharedPreferenceUtils.LanguageSettings.LanguageKey.KEY_LANGUAGE);
            saveLanguage(context, SharedPreferenceUtils.LanguageSettings.Language.THAI_LANGUAGE.getTag());
            return getPreferences(context).getString(KEY_LANGUAGE, getSavedLanguage(context));
        } else {
            return getPreferences(context).getString(KEY_LANGUAGE, getSavedLanguage(context));
        }

    }

    public void saveLanguage(Context context, String language) {

        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putString(KEY_LANGUAGE, language);
        editor.apply();

        //update languages to OokeeConfig
        AppConfig.getInstance().setPendingUrl(language);

    }

    private SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public Locale getLocale(Context context) {

        return toLocale(getLanguage(context));

    }

    public Locale toLocale(String language) {
        return new Locale(language.toLowerCase(Locale.getDefault()));
    }

    public void setLocale(Context context, Locale locale) {
        saveLanguage(context, locale.getLanguage());

    }
}
