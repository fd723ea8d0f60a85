package melnevex.lib.analytic;

/**
 * A message the screens send each other through {@link AnalyticsBus}: what happened (its type)
 * and an optional payload. Several names stand for one type where the screens mean the same
 * thing by them, so a sender and its receivers meet whichever name each uses.
 */
public class AnalyticEvent {

    /** Content changed on the server or in the account: screens reload what they show. */
    public static final int REFRESH = 0;
    public static final int TYPE_REFRESH = REFRESH;
    public static final int EVENT_REFRESH = REFRESH;
    public static final int REFRESH_EVENT = REFRESH;
    public static final int RELOAD = REFRESH;
    public static final int CONTENT_UPDATED = REFRESH;
    public static final int EVENT_DATA_CHANGED = REFRESH;

    public static final int LOGIN = 1;
    public static final int LOGOUT = 2;
    /** The user's data was cleared: screens empty their lists. */
    public static final int CLEAR = 3;
    /** The app was reset: screens drop what they hold. */
    public static final int RESET = 4;
    public static final int APP_RESET = RESET;
    public static final int SYNC = 5;
    public static final int UPDATE = 6;

    /** Parental control (the mature-content gate) was switched on or off. */
    public static final int PARENTAL_CONTROL_CHANGED = 7;
    public static final int EVENT_PARENTAL_CONTROL = PARENTAL_CONTROL_CHANGED;
    public static final int PARENTAL_CONTROL_ENABLED = PARENTAL_CONTROL_CHANGED;
    public static final int EVENT_PARENTAL_CONTROL_ENABLED = PARENTAL_CONTROL_CHANGED;
    public static final int MATURE_CONTENT_DECLINED = PARENTAL_CONTROL_CHANGED;
    public static final int MOBILE_DATA_ALLOWED = PARENTAL_CONTROL_CHANGED;
    public static final int EVENT_CODE = PARENTAL_CONTROL_CHANGED;
    public static final int AGE_SETTING_CHANGED = PARENTAL_CONTROL_CHANGED;
    public static final int AGE_GATE = PARENTAL_CONTROL_CHANGED;

    public static final int SETTINGS_CHANGED_EVENT = 8;
    public static final int LIBRARY_UPDATED = 9;
    /** The buffet catalog was loaded or shown again. */
    public static final int CATALOG_UPDATED = 10;
    public static final int CATALOG_SHOWN = CATALOG_UPDATED;

    /** The user or what the user may read changed; the payload, when set, is the new permission. */
    public static final int USER_CHANGED = 13;
    public static final int USER_PERMISSION = USER_CHANGED;
    public static final int PERMISSION_CHANGED = USER_CHANGED;

    /** Audio samples playing in a screen stop. */
    public static final int STOP_AUDIO = 15;
    /** An activity result passed on to the screen that asked for it; the payload carries it. */
    public static final int RESULT_RECEIVED = 16;
    public static final int SEARCH_OPENED = 17;
    public static final int SEARCH_SUBMITTED = 18;
    public static final int REFRESH_SEARCH = 19;
    public static final int TYPE_CLICK = 20;
    public static final int TYPE_VIEW = 21;
    public static final int FOLLOW_START = 22;
    public static final int FOLLOW_STOP = 23;
    public static final int HEADSET_BUTTON = 24;
    public static final int DISCOVER_REFRESHED = 25;

    private final int type;
    private final Object payload;

    public AnalyticEvent(int type, Object payload) {
        this.type = type;
        this.payload = payload;
    }

    public int getType() {
        return type;
    }

    public int getEventType() {
        return type;
    }

    public Object getPayload() {
        return payload;
    }
}
