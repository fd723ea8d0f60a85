/*
 * Runs a screen where the user picks Thai or English as the app language. onCreate inflates the
 * layout, binds the views and click listeners, then reads the stored language code into
 * currentLanguage and highlights the matching option. Tapping an option moves the highlight,
 * records the choice in thaiSelected and enables Save only when the choice differs from
 * currentLanguage. Save writes the choice to shared preferences, applies it through setLanguage
 * and closes the screen; Cancel closes it without writing anything.
 */
package melnevex.libv3.ui.languagesetting;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import melnevex.lib.LibResources;
import melnevex.lib.analytic.ObAppCompatActivity;
import melnevex.lib.v3.utils.SharedPreferenceUtils;
import melnevex.libv3.AppResources;

public class LanguageSetting extends ObAppCompatActivity {

    /**
     * Option indexes that listeners pass to updateSelection; only thaiIndex is ever compared, so
     * any other value, including a stored code that is not 0, ends up selecting English.
     */
    private static int thaiIndex = 0;
    private static int englishIndex = 1;
    /**
     * Set by selectThai and selectEnglish, and read only by persistSelectedLanguage to decide
     * which language Save writes.
     */
    private boolean thaiSelected;
    private LinearLayout thaiOption;
    private LinearLayout englishOption;
    private TextView saveButton;
    private TextView cancelButton;
    /**
     * Value read from preferences in onCreate; Save stays disabled while the chosen index equals
     * it, so re-picking the current language cannot be saved.
     */
    private int currentLanguage;

    /**
     * Keeps the enabled state and text colour of Save in step, so a disabled button also looks
     * disabled.
     */
    private void updateSaveButton(int index) {
        if (index == currentLanguage) {
            saveButton.setEnabled(false);
            saveButton.setTextColor(getResources().getColor(LibResources.Colors.disabledText));
        } else {
            saveButton.setEnabled(true);
            saveButton.setTextColor(getResources().getColor(LibResources.Colors.enabledText));
        }
    }

    private void bindListeners() {
        thaiOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both option listeners go through the static selectOption helper, which simply
                // forwards to updateSelection.
                selectOption(LanguageSetting.this, LanguageSetting.getThaiIndex());
            }
        });

        englishOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectOption(LanguageSetting.this, LanguageSetting.getEnglishIndex());
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Persisting happens before finish so the preference and the locale change are in
                // place before the screen closes.
                confirmSelection(LanguageSetting.this);
                finish();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaves the stored preference untouched, so any highlighted but unsaved choice is
                // dropped.
                finish();
            }
        });
    }

    private void bindViews() {
        TextView titleText = (TextView) findViewById(AppResources.ViewIds.titleText);
        // A caller can set the title colour through the "TITLE_TEXT_COLOR" extra; without it the
        // title is white.
        titleText.setTextColor(getIntent().getIntExtra("TITLE_TEXT_COLOR", Color.WHITE));

        thaiOption = (LinearLayout) findViewById(LibResources.IdRes.thaiOption);
        englishOption = (LinearLayout) findViewById(LibResources.IdRes.englishOption);
        saveButton = (TextView) findViewById(LibResources.IdRes.saveButton);
        cancelButton = (TextView) findViewById(LibResources.IdRes.cancelButton);
    }

    /**
     * Both stores the language in preferences and applies it at once through the inherited
     * setLanguage, using the language's tag.
     */
    private void persistSelectedLanguage() {
        if (thaiSelected) {
            SharedPreferenceUtils.LanguageSettings.setLanguage(getApplicationContext(), SharedPreferenceUtils.LanguageSettings.Language.THAI_LANGUAGE, SharedPreferenceUtils.LanguageSettings.LanguageKey.KEY_LANGUAGE);
            setLanguage(SharedPreferenceUtils.LanguageSettings.Language.THAI_LANGUAGE.getTag());
        } else {
            SharedPreferenceUtils.LanguageSettings.setLanguage(getApplicationContext(), SharedPreferenceUtils.LanguageSettings.Language.ENGLISH_LANGUAGE, SharedPreferenceUtils.LanguageSettings.LanguageKey.KEY_LANGUAGE);
            setLanguage(SharedPreferenceUtils.LanguageSettings.Language.ENGLISH_LANGUAGE.getTag());
        }
    }

    /**
     * Highlights one option and clears the other, so at most one row looks selected at a time.
     */
    private void selectEnglish() {
        englishOption.setBackgroundColor(getResources().getColor(LibResources.Colors.selectedBackground));
        thaiOption.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        thaiSelected = false;
    }

    private void selectThai() {
        thaiOption.setBackgroundColor(getResources().getColor(LibResources.Colors.selectedBackground));
        englishOption.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        thaiSelected = true;
    }

    /**
     * Single entry point for a choice: it updates the highlight and thaiSelected first, then
     * compares the index with currentLanguage to set the Save button.
     */
    private void updateSelection(int selectedIndex) {
        if (selectedIndex == getThaiIndex())
            selectThai();
        else
            selectEnglish();
        updateSaveButton(selectedIndex);
    }

    /**
     * The first read passes English as the fallback; if the result equals Thai's code, the read is
     * repeated with Thai passed instead, and the second result is returned.
     */
    public int readSavedLanguage() {
        int code = SharedPreferenceUtils.LanguageSettings.getLanguage(getApplicationContext().getApplicationContext(), SharedPreferenceUtils.LanguageSettings.Language.ENGLISH_LANGUAGE, SharedPreferenceUtils.LanguageSettings.LanguageKey.KEY_LANGUAGE);
        SharedPreferenceUtils.LanguageSettings.Language selectedLanguage = SharedPreferenceUtils.LanguageSettings.Language.ENGLISH_LANGUAGE;
        if (code == SharedPreferenceUtils.LanguageSettings.Language.THAI_LANGUAGE.getCode()) {
            selectedLanguage = SharedPreferenceUtils.LanguageSettings.Language.THAI_LANGUAGE;
        }
        code = SharedPreferenceUtils.LanguageSettings.getLanguage(getApplicationContext().getApplicationContext(), selectedLanguage, SharedPreferenceUtils.LanguageSettings.LanguageKey.KEY_LANGUAGE);
        return code;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LibResources.Layout.languageSetting);

        bindViews();

        bindListeners();

        // currentLanguage must be filled before updateSelection, because updateSaveButton compares
        // the selected index against it.
        currentLanguage = readSavedLanguage();
        updateSelection(currentLanguage);
    }

    @Override
    protected String getGoogleAnalyticsScreenName() {
        return null;
    }

    @Override
    protected void restoreCore() {

    }

    /**
     * Static helpers through which the anonymous click listeners reach this activity's private
     * methods.
     */
    static void confirmSelection(LanguageSetting languageSetting) {
        languageSetting.persistSelectedLanguage();
    }

    static void selectOption(LanguageSetting languageSetting, int i) {
        languageSetting.updateSelection(i);
    }

    static int getEnglishIndex() {
        return englishIndex;
    }

    static int getThaiIndex() {
        return thaiIndex;
    }
}
