/*
 * Plain string constants with no behaviour; because entries are told apart by their text, changing
 * a value here changes what the listeners recognise.
 */
package melnevex.lib.ui.custom.popupmenu;

/**
 * Titles of popup menu entries that the listeners recognise by their text (an entry id is shared
 * by several titles, e.g. id 3 adds to or removes from the wishlist).
 */
public class PopupMenuLabels {

    /**
     * A matching pair for one entry: the title given to the entry decides which of the two actions
     * a listener reads from it, so the wording must stay identical on both sides.
     */
    public static final String ADD_WISHLIST = "Add to wishlist";
    public static final String REMOVE_WISHLIST = "Remove from wishlist";

    /**
     * Layout titles for showing an issue; each must stay distinct from the others, or two entries
     * would read as the same action.
     */
    public static final String MAGAZINE_LABEL = "Show as pages";
    public static final String LISTEN_LABEL = "Show as episodes";
    public static final String DEFAULT_LABEL = "Show as grid";
    public static final String MAGAZINE_LIST_LABEL = "Show as issue list";
    public static final String LIST_LABEL = "Show as list";

    public static final String NOVEL_LABEL = "Read chapters";
    public static final String PAY_LABEL = "Pay";
    public static final String PAY_ALT_LABEL = "Pay with account";
    public static final String SIGN_IN_LABEL = "Sign in to pay";

    /**
     * Another pair sharing one entry, switched by the text it carries.
     */
    public static final String PLAY_SAMPLE = "Play sample";
    public static final String PAUSE_SAMPLE = "Pause sample";
    public static final String LISTEN_NOW = "Listen now";
    public static final String BUY_OPTION = "Buy options";

    public static final String DOWNLOAD_LABEL = "Download";
    public static final String READ_ONLINE_LABEL = "Read online";
    public static final String DELETE_LABEL = "Delete";
    public static final String SUBSCRIBE_LABEL = "Subscribe";
    public static final String BUY_LABEL = "Buy";
    public static final String LIKE_LABEL = "Like";

    /**
     * Sharing targets, one title each.
     */
    public static final String SHARE_FACEBOOK = "Share on Facebook";
    public static final String SHARE_TWITTER = "Share on Twitter";
    public static final String SHARE_EMAIL = "Share by email";
    public static final String SHARE_MESSAGE = "Share by message";
}
