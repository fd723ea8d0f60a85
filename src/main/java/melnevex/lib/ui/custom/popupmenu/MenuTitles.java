package melnevex.lib.ui.custom.popupmenu;

/**
 * Titles of the entries of an audio book's popup menu; the listener tells entries that share an
 * id apart by these texts (id 3 downloads or adds to a playlist).
 */
public class MenuTitles {

    public static final String PLAY_SAMPLE = PopupMenuLabels.PLAY_SAMPLE;
    public static final String STOP_SAMPLE = "Stop sample";
    public static final String DOWNLOAD = "Download";
    public static final String ADD_TO_PLAYLIST = "Add to playlist";
    public static final String PLAYLIST_TAB_ACTION = "Playlist";
    public static final String SHARE = "Share";
    public static final String PLAY = "Play";
    public static final String SAMPLE = "Sample";
    public static final String RATE = "Rate";
    public static final String DETAIL = "Details";
    public static final String HIDE = "Hide";
    public static final String REMOVE = "Remove";
}
