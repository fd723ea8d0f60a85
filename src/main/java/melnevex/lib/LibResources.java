/*
 * Copies resource ids from the app's generated R class into nested holder classes grouped by kind,
 * so library code reaches them through this one class. Each nested class only assigns R fields to
 * fields of its own, and none of the classes can be instantiated. The groups overlap. Colors are
 * spread over four classes, drawables over four, strings and styles over three each, and view ids
 * and layouts over two each. A few R fields are reachable under two names in different groups.
 */
package melnevex.lib;

import com.example.readerapp.R;

/**
 * Resource ids shared by the library's dialogs, lists and popups, grouped by kind.
 */
public final class LibResources {

    /**
     * The private constructor keeps the holder from being created. Everything is reached through
     * the static nested classes.
     */
    private LibResources() {
    }

    /**
     * Holds the four slide animations as two pairs, in and out, for each of the left and right
     * sides.
     */
    public static final class AnimationIds {
        private AnimationIds() {
        }

        public static final int slideInLeft = R.anim.slide_in_left;
        public static final int slideInRight = R.anim.slide_in_right;
        public static final int slideOutLeft = R.anim.slide_out_left;
        public static final int slideOutRight = R.anim.slide_out_right;
    }

    /**
     * Holds window and dialog style ids.
     */
    public static final class AnimationStyles {
        private AnimationStyles() {
        }

        public static final int WINDOW_ANIMATION = R.style.WINDOW_ANIMATION;
        /**
         * Holds the same id as StyleRes.dialogAnimation, so code using either name gets the same
         * style and the two compare equal.
         */
        public static final int dialogAnimation = R.style.dialogAnimation;
        public static final int dialogTheme = R.style.dialogTheme;
        public static final int fullScreenDialog = R.style.fullScreenDialog;
        public static final int modernDialogTheme = R.style.modernDialogTheme;
    }

    /**
     * One of four color groups. The others are ColorRes, Colors and LibColorRes, and a color can
     * be looked for in any of them.
     */
    public static final class ColorIds {
        private ColorIds() {
        }

        public static final int badge_background = R.color.badge_background;
        public static final int disney_premium_plan = R.color.disney_premium_plan;
        public static final int label_buffet_text = R.color.label_buffet_text;
        public static final int requiredHint = R.color.requiredHint;
        public static final int tooltipBackground = R.color.tooltipBackground;
    }

    /**
     * A color group with a single entry.
     */
    public static final class ColorRes {
        private ColorRes() {
        }

        public static final int freemium_secondary = R.color.freemium_secondary;
    }

    /**
     * Holds the enabled and disabled text colors and the header and selected background colors.
     */
    public static final class Colors {
        private Colors() {
        }

        public static final int disabledText = R.color.disabledText;
        public static final int enabledText = R.color.enabledText;
        public static final int headerBackground = R.color.headerBackground;
        public static final int selectedBackground = R.color.selectedBackground;
    }

    /**
     * Drawable icons and numbered placeholder images.
     */
    public static final class DrawableIds {
        private DrawableIds() {
        }

        public static final int IC_AUDIO = R.drawable.ic_audio;
        public static final int IC_AUDIO_NOT_DOWNLOADED = R.drawable.ic_audio_not_downloaded;
        public static final int IC_PLACEHOLDER = R.drawable.ic_placeholder;
        public static final int IC_SKILLLANE = R.drawable.ic_skilllane;
        /**
         * The numbered placeholders are declared in text order, not numeric order, so
         * placeholder_10 to placeholder_19 sit between placeholder_1 and placeholder_2. Choose a
         * placeholder by its number in the name, not by its position in this list.
         */
        public static final int placeholder_1 = R.drawable.placeholder_1;
        public static final int placeholder_10 = R.drawable.placeholder_10;
        public static final int placeholder_11 = R.drawable.placeholder_11;
        public static final int placeholder_12 = R.drawable.placeholder_12;
        public static final int placeholder_13 = R.drawable.placeholder_13;
        public static final int placeholder_14 = R.drawable.placeholder_14;
        public static final int placeholder_15 = R.drawable.placeholder_15;
        public static final int placeholder_16 = R.drawable.placeholder_16;
        public static final int placeholder_17 = R.drawable.placeholder_17;
        public static final int placeholder_18 = R.drawable.placeholder_18;
        public static final int placeholder_19 = R.drawable.placeholder_19;
        public static final int placeholder_2 = R.drawable.placeholder_2;
        public static final int placeholder_20 = R.drawable.placeholder_20;
        public static final int placeholder_3 = R.drawable.placeholder_3;
        public static final int placeholder_4 = R.drawable.placeholder_4;
        public static final int placeholder_5 = R.drawable.placeholder_5;
        public static final int placeholder_6 = R.drawable.placeholder_6;
        public static final int placeholder_7 = R.drawable.placeholder_7;
        public static final int placeholder_8 = R.drawable.placeholder_8;
        public static final int placeholder_9 = R.drawable.placeholder_9;
    }

    /**
     * A second placeholder group. Its ids differ from IC_PLACEHOLDER above and from the image the
     * image presets use, because each field reads a different R.drawable name.
     */
    public static final class DrawableRes {
        private DrawableRes() {
        }

        public static final int cropPlaceholder = R.drawable.crop_placeholder;
        public static final int emptyPlaceholder = R.drawable.empty_placeholder;
        public static final int ic_now_playing = R.drawable.ic_now_playing;
        public static final int image_placeholder = R.drawable.image_placeholder;
        public static final int placeholder = R.drawable.placeholder;
        public static final int simplePlaceholder = R.drawable.simple_placeholder;
    }

    /**
     * A drawable group with a single entry.
     */
    public static final class Drawables {
        private Drawables() {
        }

        public static final int dot_indicator = R.drawable.dot_indicator;
    }

    /**
     * View ids used to find views inside inflated layouts. More view ids are in ViewIds.
     */
    public static final class IdRes {
        private IdRes() {
        }

        public static final int cancelButton = R.id.cancelButton;
        public static final int englishOption = R.id.englishOption;
        public static final int saveButton = R.id.saveButton;
        public static final int statusText = R.id.statusText;
        public static final int thaiOption = R.id.thaiOption;
        public static final int timeText = R.id.timeText;
    }

    /**
     * Layout ids, split between this class and LayoutIds.
     */
    public static final class Layout {
        private Layout() {
        }

        public static final int languageSetting = R.layout.language_setting;
        public static final int passwordDialog = R.layout.password_dialog;
        public static final int purchaseLogItem = R.layout.purchase_log_item;
    }

    public static final class LayoutIds {
        private LayoutIds() {
        }

        public static final int itemSearchLibrary = R.layout.item_search_library;
    }

    /**
     * A color group with a single entry, kept apart from the other color groups.
     */
    public static final class LibColorRes {
        private LibColorRes() {
        }

        public static final int popup_header_text_color = R.color.popup_header_text_color;
    }

    /**
     * A drawable group with a single entry.
     */
    public static final class LibDrawableRes {
        private LibDrawableRes() {
        }

        public static final int bannerIndicator = R.drawable.banner_indicator;
    }

    /**
     * The larger of the two main string groups. It shares disney and error_title with StringIds,
     * and both fields point at the same R.string entry.
     */
    public static final class LibStringIds {
        private LibStringIds() {
        }

        public static final int CONFIRM = R.string.CONFIRM;
        public static final int ITEM_COUNT_SUFFIX = R.string.ITEM_COUNT_SUFFIX;
        public static final int TITLE = R.string.TITLE;
        public static final int button_ok = R.string.button_ok;
        public static final int categories_description = R.string.categories_description;
        public static final int close = R.string.close;
        public static final int content_warning_accept = R.string.content_warning_accept;
        public static final int content_warning_decline = R.string.content_warning_decline;
        public static final int content_warning_message = R.string.content_warning_message;
        public static final int content_warning_title = R.string.content_warning_title;
        public static final int desc_categories = R.string.desc_categories;
        public static final int desc_categories_tab = R.string.desc_categories_tab;
        public static final int desc_featured = R.string.desc_featured;
        public static final int desc_new_release = R.string.desc_new_release;
        public static final int desc_new_release_tab = R.string.desc_new_release_tab;
        public static final int desc_top_charts = R.string.desc_top_charts;
        public static final int desc_top_charts_tab = R.string.desc_top_charts_tab;
        public static final int dialog_error_button = R.string.dialog_error_button;
        public static final int dialog_error_message = R.string.dialog_error_message;
        public static final int dialog_error_title = R.string.dialog_error_title;
        public static final int disney = R.string.disney;
        public static final int disneyTabTitle = R.string.disneyTabTitle;
        public static final int downloadMenuLabel = R.string.downloadMenuLabel;
        /**
         * errorTitle and error_title read different R.string names, so they can hold different
         * text even though the names look alike.
         */
        public static final int errorTitle = R.string.errorTitle;
        public static final int error_title = R.string.error_title;
        public static final int featured_description = R.string.featured_description;
        public static final int following_description = R.string.following_description;
        /**
         * Like every field here, this holds only a string resource id. The text is read through
         * that id at run time.
         */
        public static final int ga_trackingId = R.string.ga_trackingId;
        public static final int invalidLogin = R.string.invalidLogin;
        public static final int listMenuLabel = R.string.listMenuLabel;
        public static final int logMenuLabel = R.string.logMenuLabel;
        public static final int maintenance = R.string.maintenance;
        public static final int moreMenuLabel = R.string.moreMenuLabel;
        public static final int new_release_description = R.string.new_release_description;
        public static final int novelTabTitle = R.string.novelTabTitle;
        public static final int ok = R.string.ok;
        public static final int ok_button = R.string.ok_button;
        public static final int readMenuCourseLabel = R.string.readMenuCourseLabel;
        public static final int removeMenuLabel = R.string.removeMenuLabel;
        public static final int skillLane = R.string.skillLane;
        public static final int tab_disney = R.string.tab_disney;
        public static final int tab_novel = R.string.tab_novel;
        public static final int tab_video = R.string.tab_video;
        public static final int top_charts_description = R.string.top_charts_description;
        public static final int txt_cancel = R.string.txt_cancel;
        public static final int txt_error_message = R.string.txt_error_message;
        public static final int txt_error_title = R.string.txt_error_title;
        public static final int txt_mature_continue = R.string.txt_mature_continue;
        public static final int txt_mature_message = R.string.txt_mature_message;
        public static final int txt_mature_parental_control = R.string.txt_mature_parental_control;
        public static final int txt_mature_title = R.string.txt_mature_title;
        public static final int txt_ok = R.string.txt_ok;
        public static final int txt_preview = R.string.txt_preview;
        public static final int txt_promotion = R.string.txt_promotion;
        public static final int txt_share_intro_alt = R.string.txt_share_intro_alt;
        public static final int unlinkMenuLabel = R.string.unlinkMenuLabel;
        public static final int videoTabTitle = R.string.videoTabTitle;
    }

    /**
     * The second main string group. Where a name also appears in LibStringIds, the id is the same.
     */
    public static final class StringIds {
        private StringIds() {
        }

        public static final int CANCEL_ACTION = R.string.CANCEL_ACTION;
        public static final int DELETE_COMPLETE_MESSAGE = R.string.DELETE_COMPLETE_MESSAGE;
        public static final int DELETE_COMPLETE_TITLE = R.string.DELETE_COMPLETE_TITLE;
        public static final int DELETE_MESSAGE = R.string.DELETE_MESSAGE;
        public static final int ERROR_EXPIRED = R.string.ERROR_EXPIRED;
        public static final int ERROR_TITLE = R.string.ERROR_TITLE;
        public static final int KEEP_READING_REMINDER_TITLE = R.string.KEEP_READING_REMINDER_TITLE;
        public static final int LOADING = R.string.LOADING;
        public static final int NO_AGAIN = R.string.NO_AGAIN;
        public static final int OK_ACTION = R.string.OK_ACTION;
        public static final int RENEW_NOW = R.string.RENEW_NOW;
        public static final int RESTORE_SETTING = R.string.RESTORE_SETTING;
        public static final int STORAGE_PERMISSION_MESSAGE = R.string.STORAGE_PERMISSION_MESSAGE;
        public static final int browse_filter_other = R.string.browse_filter_other;
        public static final int default_detail_title = R.string.default_detail_title;
        public static final int disney = R.string.disney;
        public static final int emptyBookShelf = R.string.emptyBookShelf;
        public static final int error_title = R.string.error_title;
        public static final int get_free = R.string.get_free;
        public static final int no_package_negative = R.string.no_package_negative;
        public static final int novel = R.string.novel;
        public static final int package_plus = R.string.package_plus;
        public static final int permission_rationale = R.string.permission_rationale;
        public static final int price_prefix = R.string.price_prefix;
        public static final int price_suffix = R.string.price_suffix;
        public static final int start_learning = R.string.start_learning;
        public static final int storagePermissionMessage = R.string.storagePermissionMessage;
        public static final int time_unit = R.string.time_unit;
        public static final int video = R.string.video;
    }

    /**
     * A string group with a single entry.
     */
    public static final class Strings {
        private Strings() {
        }

        public static final int magazineLabel = R.string.magazineLabel;
    }

    /**
     * dialog_animation reads a different R.style name from the dialogAnimation field in
     * AnimationStyles and StyleRes, so it is a separate style.
     */
    public static final class StyleIds {
        private StyleIds() {
        }

        public static final int dialog_animation = R.style.dialog_animation;
    }

    /**
     * Holds the same style id as AnimationStyles.dialogAnimation under a second class name.
     */
    public static final class StyleRes {
        private StyleRes() {
        }

        public static final int dialogAnimation = R.style.dialogAnimation;
    }

    /**
     * View ids for a back button, a search button and a title.
     */
    public static final class ViewIds {
        private ViewIds() {
        }

        public static final int back_button = R.id.back_button;
        public static final int search_button = R.id.search_button;
        public static final int title_text = R.id.title_text;
    }
}
