package melnevex.lib.ookbeeme.service;

import android.content.Context;
import android.content.SharedPreferences;

import config.AppConfig;

/**
 * The texts of the consent dialog the session shows before the user's data goes to a partner
 * (the online courses): its title, the caption of its confirm button and its message. They are
 * kept in the app's preferences; load reads them back, save writes them, reset puts the default
 * texts back and refresh fills any text left empty with its default.
 */
public class ConsentInfo {
    private static final String PREFS = "consent_info";
    private static final String KEY_TITLE = "title";
    private static final String KEY_BUTTON_CAPTION = "buttonCaption";
    private static final String KEY_MESSAGE = "message";

    static final String DEFAULT_TITLE = "Consent";
    static final String DEFAULT_BUTTON_CAPTION = "Accept";
    static final String DEFAULT_MESSAGE = "To open your online courses, your account name and e-mail address are"
            + " shared with the course partner. Do you consent?";

    private String title = DEFAULT_TITLE;
    private String buttonCaption = DEFAULT_BUTTON_CAPTION;
    private String message = DEFAULT_MESSAGE;

    private SharedPreferences prefs() {
        return AppConfig.getInstance().getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public void load() {
        SharedPreferences prefs = prefs();
        title = prefs.getString(KEY_TITLE, "");
        buttonCaption = prefs.getString(KEY_BUTTON_CAPTION, "");
        message = prefs.getString(KEY_MESSAGE, "");
    }

    public void refresh() {
        if (title == null || title.isEmpty()) title = DEFAULT_TITLE;
        if (buttonCaption == null || buttonCaption.isEmpty()) buttonCaption = DEFAULT_BUTTON_CAPTION;
        if (message == null || message.isEmpty()) message = DEFAULT_MESSAGE;
    }

    public void reset() {
        title = DEFAULT_TITLE;
        buttonCaption = DEFAULT_BUTTON_CAPTION;
        message = DEFAULT_MESSAGE;
    }

    public void save() {
        prefs().edit()
                .putString(KEY_TITLE, title)
                .putString(KEY_BUTTON_CAPTION, buttonCaption)
                .putString(KEY_MESSAGE, message)
                .apply();
    }

    public String getTitle() {
        return title;
    }

    public String getButtonCaption() {
        return buttonCaption;
    }

    public String getMessage() {
        return message;
    }
}
