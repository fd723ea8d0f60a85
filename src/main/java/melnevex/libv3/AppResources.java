/*
 * Gathers the app's generated resource ids into static nested holders, grouped by resource kind,
 * so other code can refer to them without touching R directly. Each constant copies one R field,
 * so the values are ids, not the resources themselves; code turns them into values through a
 * Context's Resources (getBoolean, getInteger, getString, getDimensionPixelSize,
 * ContextCompat.getColor and so on) or hands them to inflaters, setContentView and findViewById.
 * Several kinds are split over two or three holders, such as BoolIds and BoolRes, or ColorIds,
 * ColorRes and Colors, and a few constants in different holders carry the same id. Every holder
 * has a private constructor and only static fields, so nothing here is instantiated or keeps state
 * between calls.
 */
package melnevex.libv3;

import com.example.readerapp.R;

/**
 * Resource ids of the store and reader screens, grouped by kind.
 */
public final class AppResources {

    /**
     * Only the nested holders are read; the private constructor keeps the outer class from being
     * created.
     */
    private AppResources() {
    }

    /**
     * Ids of boolean resources, read with getResources().getBoolean(id). The id is fixed at build
     * time, but the value comes from whichever resource folder matches the Context's configuration
     * when it is read. No resource here is also in BoolRes, though some names are close:
     * BoolIds.audio_enabled and BoolRes.enable_audio are two separate booleans, so editing the
     * value of one leaves the other as it was.
     */
    public static final class BoolIds {
        /**
         * Each holder's private constructor, like this one, stops instances from being made; the
         * holders are used only through their static fields.
         */
        private BoolIds() {
        }

        /**
         * The audio, book, magazine and newspaper switches here line up by name with the four
         * widget display types in IntegerIds; internal_article_enabled has no such partner there.
         */
        public static final int audio_enabled = R.bool.audio_enabled;
        public static final int book_enabled = R.bool.book_enabled;
        public static final int internal_article_enabled = R.bool.internal_article_enabled;
        public static final int magazine_enabled = R.bool.magazine_enabled;
        public static final int newspaper_enabled = R.bool.newspaper_enabled;
        public static final int open_library_tab = R.bool.open_library_tab;
        public static final int popupActionsEnabled = R.bool.popupActionsEnabled;
        /**
         * Three refresh switches, one named for sign-in, one for purchase and one for redeem; each
         * is its own resource, so setting one to true does not turn on the others.
         */
        public static final int refresh_account_on_login = R.bool.refresh_account_on_login;
        public static final int refresh_after_purchase = R.bool.refresh_after_purchase;
        public static final int refresh_tab_after_redeem = R.bool.refresh_tab_after_redeem;
        public static final int s0 = R.bool.s0;
        /**
         * Search switches for four kinds: audio, book, magazine and SkillLane. They are separate
         * resources from the showXTab flags below, so a kind's search flag and tab flag can hold
         * different values.
         */
        public static final int searchAudioEnabled = R.bool.searchAudioEnabled;
        public static final int searchBookEnabled = R.bool.searchBookEnabled;
        public static final int searchMagazineEnabled = R.bool.searchMagazineEnabled;
        public static final int searchSkillLaneEnabled = R.bool.searchSkillLaneEnabled;
        /**
         * Seven tab-visibility booleans in camel case; they are distinct resources from the seven
         * numbered show_footer_tab_ flags that follow.
         */
        public static final int showAdditionalTab = R.bool.showAdditionalTab;
        public static final int showAudioTab = R.bool.showAudioTab;
        public static final int showBookTab = R.bool.showBookTab;
        public static final int showMagazineTab = R.bool.showMagazineTab;
        public static final int showNewspaperTab = R.bool.showNewspaperTab;
        public static final int showNovelTab = R.bool.showNovelTab;
        public static final int showSkillLaneTab = R.bool.showSkillLaneTab;
        /**
         * Footer switches numbered 1 to 7. The same numbers recur in DrawableIds (footer_tab_n and
         * footer_tab_n_selected) and StringIds (footer_tab_n_title), so an eighth footer tab needs
         * a new resource and constant in all three holders.
         */
        public static final int show_footer_tab_1 = R.bool.show_footer_tab_1;
        public static final int show_footer_tab_2 = R.bool.show_footer_tab_2;
        public static final int show_footer_tab_3 = R.bool.show_footer_tab_3;
        public static final int show_footer_tab_4 = R.bool.show_footer_tab_4;
        public static final int show_footer_tab_5 = R.bool.show_footer_tab_5;
        public static final int show_footer_tab_6 = R.bool.show_footer_tab_6;
        public static final int show_footer_tab_7 = R.bool.show_footer_tab_7;
        public static final int updateTabsOnLibraryAdd = R.bool.updateTabsOnLibraryAdd;
    }

    /**
     * A second holder of boolean ids, read the same way as BoolIds; none of its resources appear
     * in BoolIds.
     */
    public static final class BoolRes {
        private BoolRes() {
        }

        public static final int BOOL_LIBRARY_TABLET = R.bool.BOOL_LIBRARY_TABLET;
        public static final int detailActionEnabled = R.bool.detailActionEnabled;
        /**
         * enable_magazine, enable_magazine_alt and magazineEnabled below are three separate
         * booleans here, and BoolIds.magazine_enabled is a fourth, so each must be set on its own
         * in the resource files.
         */
        public static final int enable_audio = R.bool.enable_audio;
        public static final int enable_book = R.bool.enable_book;
        /**
         * The flags on this line and the next two are three separate booleans; show_categories,
         * show_new_release and show_top_charts further down are different resources with similar
         * names.
         */
        public static final int enable_disney_categories = R.bool.enable_disney_categories;
        public static final int enable_disney_new_release = R.bool.enable_disney_new_release;
        public static final int enable_disney_top_chart = R.bool.enable_disney_top_chart;
        public static final int enable_follow = R.bool.enable_follow;
        public static final int enable_magazine = R.bool.enable_magazine;
        public static final int enable_magazine_alt = R.bool.enable_magazine_alt;
        public static final int enable_newspaper = R.bool.enable_newspaper;
        public static final int enable_novel = R.bool.enable_novel;
        public static final int enable_video = R.bool.enable_video;
        public static final int facebookLoginEnabled = R.bool.facebookLoginEnabled;
        /**
         * isLandscape and isTablet, like BOOL_LIBRARY_TABLET above, are plain resource booleans.
         * Their value is chosen for the configuration of the Context that reads them, so a value
         * copied into a field keeps the old answer if the configuration later changes without that
         * Context being recreated.
         */
        public static final int isLandscape = R.bool.isLandscape;
        public static final int isTablet = R.bool.isTablet;
        public static final int magazineEnabled = R.bool.magazineEnabled;
        public static final int magazineSectionEnabled = R.bool.magazineSectionEnabled;
        public static final int publisherBookEnabled = R.bool.publisherBookEnabled;
        public static final int showPayMenu = R.bool.showPayMenu;
        /**
         * Each show_ topic has two flags, one plain and one ending in _tab: show_categories and
         * show_categories_tab, show_new_release and show_new_release_tab, show_top_charts and
         * show_top_charts_tab. They are independent resources.
         */
        public static final int show_categories = R.bool.show_categories;
        public static final int show_categories_tab = R.bool.show_categories_tab;
        /**
         * show_email, show_hotline, show_phone and show_feedback share their endings with
         * StringIds support_email, support_hotline, support_phone and submit_feedback, and with
         * ViewIds email_row, hotline_row, phone_row and feedback_row.
         */
        public static final int show_email = R.bool.show_email;
        public static final int show_feedback = R.bool.show_feedback;
        public static final int show_following = R.bool.show_following;
        public static final int show_hotline = R.bool.show_hotline;
        public static final int show_new_release = R.bool.show_new_release;
        public static final int show_new_release_tab = R.bool.show_new_release_tab;
        public static final int show_phone = R.bool.show_phone;
        public static final int show_top_charts = R.bool.show_top_charts;
        public static final int show_top_charts_tab = R.bool.show_top_charts_tab;
        public static final int storeEnabledRes = R.bool.storeEnabledRes;
        public static final int tabActionsEnabled = R.bool.tabActionsEnabled;
    }

    /**
     * Named in lower case like R's own nested class, so AppResources.color.snackbar_text reads
     * like R.color.snackbar_text. A color id has to become a color value, for example through
     * ContextCompat.getColor(context, id), before it goes to a setter that takes a color int;
     * passing the id itself would be taken as an ARGB value.
     */
    public static final class color {
        private color() {
        }

        /**
         * The two snackbar colors; the string holder further down keeps the snackbar_action label
         * next to network_unavailable.
         */
        public static final int snackbar_background = R.color.snackbar_background;
        public static final int snackbar_text = R.color.snackbar_text;
    }

    /**
     * Three of these, tab_divider, tab_indicator and tab_text_normal, are the very same R.color
     * ids as the ColorRes fields of those names, so either holder gives equal ints. tabDivider and
     * tabIndicator are different resources from tab_divider and tab_indicator, and TITLE_COLOR
     * differs from title_color, because R field names are case-sensitive Java identifiers.
     */
    public static final class ColorIds {
        private ColorIds() {
        }

        public static final int E = R.color.E;
        /**
         * Same id as Ids.TITLE_COLOR.
         */
        public static final int TITLE_COLOR = R.color.TITLE_COLOR;
        public static final int bottom_bar_background = R.color.bottom_bar_background;
        public static final int dialog_color = R.color.dialog_color;
        public static final int disney_plan = R.color.disney_plan;
        public static final int full_plan = R.color.full_plan;
        /**
         * label_buffet_background and label_issue_background pair by name with
         * StringIds.label_buffet and label_single_issue; label_text is one more color id beside
         * them.
         */
        public static final int label_buffet_background = R.color.label_buffet_background;
        public static final int label_issue_background = R.color.label_issue_background;
        public static final int label_text = R.color.label_text;
        public static final int old_price = R.color.old_price;
        public static final int premium_plan = R.color.premium_plan;
        /**
         * Shares its search dialog naming with Styles.search_dialog_theme,
         * TextIds.searchDialogTitle and LayoutIds.search_dialog, all separate resources of
         * different kinds.
         */
        public static final int searchDialogBackground = R.color.searchDialogBackground;
        public static final int spinnerTint = R.color.spinnerTint;
        public static final int tabDivider = R.color.tabDivider;
        public static final int tabIndicator = R.color.tabIndicator;
        public static final int tab_divider = R.color.tab_divider;
        public static final int tab_indicator = R.color.tab_indicator;
        public static final int tab_text_normal = R.color.tab_text_normal;
        public static final int title_color = R.color.title_color;
        public static final int w0 = R.color.w0;
    }

    /**
     * Read the same way as ColorIds. tab_text_selected is held only here, so code pairing normal
     * and selected tab text colors can take both from ColorRes.
     */
    public static final class ColorRes {
        private ColorRes() {
        }

        public static final int confirm_dialog_color = R.color.confirm_dialog_color;
        public static final int dark_cerulean = R.color.dark_cerulean;
        public static final int dialogAccent = R.color.dialogAccent;
        public static final int explore_tab_text = R.color.explore_tab_text;
        /**
         * Three freemium colors, each a separate resource: changing freemium_primary does not
         * change freemium_first_open_primary or freemium_extend.
         */
        public static final int freemium_extend = R.color.freemium_extend;
        public static final int freemium_first_open_primary = R.color.freemium_first_open_primary;
        public static final int freemium_primary = R.color.freemium_primary;
        public static final int headerColor = R.color.headerColor;
        public static final int ic_popup_menu_text_color = R.color.ic_popup_menu_text_color;
        public static final int itemBackground = R.color.itemBackground;
        /**
         * A normal and selected pair; DrawableRes has matching normal and selected pairs for
         * package backgrounds and package icons.
         */
        public static final int package_header_normal = R.color.package_header_normal;
        public static final int package_header_selected = R.color.package_header_selected;
        public static final int red = R.color.red;
        public static final int section_title_color = R.color.section_title_color;
        public static final int setting_item_background = R.color.setting_item_background;
        public static final int setting_item_text = R.color.setting_item_text;
        public static final int tab_divider = R.color.tab_divider;
        public static final int tab_indicator = R.color.tab_indicator;
        public static final int tab_text_normal = R.color.tab_text_normal;
        public static final int tab_text_selected = R.color.tab_text_selected;
        public static final int unsubscribe_text_color = R.color.unsubscribe_text_color;
    }

    /**
     * Holds a single color id, ROW_ODD; no holder has a ROW_EVEN beside it.
     */
    public static final class Colors {
        private Colors() {
        }

        public static final int ROW_ODD = R.color.ROW_ODD;
    }

    /**
     * Dimension ids. getDimensionPixelSize(id) rounds to whole pixels, getDimensionPixelOffset
     * truncates and getDimension keeps the float: a 1dp value on a screen of density 1.5 is 1.5
     * pixels, read as 2, 1 and 1.5 respectively.
     */
    public static final class DimenIds {
        private DimenIds() {
        }

        public static final int ITEM_SPACING = R.dimen.ITEM_SPACING;
        public static final int collection_image_height = R.dimen.collection_image_height;
        /**
         * dialogHeight, dialogWidth, dialog_height and dialog_width are four separate dimensions,
         * not two names for one pair.
         */
        public static final int dialogHeight = R.dimen.dialogHeight;
        public static final int dialogWidth = R.dimen.dialogWidth;
        public static final int dialog_height = R.dimen.dialog_height;
        public static final int dialog_width = R.dimen.dialog_width;
        /**
         * dot_padding is a different resource from DimenRes.guideDotPadding, indicatorPadding and
         * bannerIndicatorPadding.
         */
        public static final int dot_padding = R.dimen.dot_padding;
        /**
         * Separate from DimenRes.explore_tab_indicator_height, despite the close name.
         */
        public static final int explore_indicator_height = R.dimen.explore_indicator_height;
        /**
         * grid_item_spacing, ITEM_SPACING and price_item_spacing are three distinct spacings.
         */
        public static final int grid_item_spacing = R.dimen.grid_item_spacing;
        public static final int grid_row_height = R.dimen.grid_row_height;
        public static final int price_item_spacing = R.dimen.price_item_spacing;
        /**
         * A width and height pair for one dialog size; neither is tied to the other in code here.
         */
        public static final int promotion_dialog_height = R.dimen.promotion_dialog_height;
        public static final int promotion_dialog_width = R.dimen.promotion_dialog_width;
        /**
         * slotPadding and slotSize share the slot naming with DrawableRes.slotIndicator and
         * ViewIds.slotContainer.
         */
        public static final int slotPadding = R.dimen.slotPadding;
        public static final int slotSize = R.dimen.slotSize;
        /**
         * tabIndicatorHeight and tabTextSize are distinct from tab_indicator_height and
         * tab_text_size; the snake_case two are also in DimenRes with the same ids.
         */
        public static final int tabIndicatorHeight = R.dimen.tabIndicatorHeight;
        public static final int tabTextSize = R.dimen.tabTextSize;
        public static final int tab_indicator_height = R.dimen.tab_indicator_height;
        public static final int tab_text_size = R.dimen.tab_text_size;
        public static final int tooltipMargin = R.dimen.tooltipMargin;
    }

    /**
     * Read the same way as DimenIds; tab_indicator_height and tab_text_size here are the same ids
     * as there.
     */
    public static final class DimenRes {
        private DimenRes() {
        }

        public static final int bannerIndicatorPadding = R.dimen.bannerIndicatorPadding;
        /**
         * Text sizes here, such as dialogMessageTextSize, price_text_size and section_title_size,
         * come back from getDimension in pixels. TextView.setTextSize(float) takes scaled pixels,
         * so a pixel value must go through setTextSize(TypedValue.COMPLEX_UNIT_PX, size) or it is
         * scaled a second time.
         */
        public static final int dialogMessageTextSize = R.dimen.dialogMessageTextSize;
        public static final int explore_tab_indicator_height = R.dimen.explore_tab_indicator_height;
        public static final int first_open_negative_text_size = R.dimen.first_open_negative_text_size;
        /**
         * A height and width pair sharing its name with LayoutIds.forgotPasswordDialog and
         * ViewIds.forgotPasswordLink.
         */
        public static final int forgotPasswordDialogHeight = R.dimen.forgotPasswordDialogHeight;
        public static final int forgotPasswordDialogWidth = R.dimen.forgotPasswordDialogWidth;
        public static final int freemiumIconSize = R.dimen.freemiumIconSize;
        public static final int gridItemHeight = R.dimen.gridItemHeight;
        /**
         * guideDotPadding and guideDotSize share the guide dot naming with DrawableRes.guideDot
         * and ViewIds.guideDots.
         */
        public static final int guideDotPadding = R.dimen.guideDotPadding;
        public static final int guideDotSize = R.dimen.guideDotSize;
        public static final int indicatorPadding = R.dimen.indicatorPadding;
        public static final int price_text_size = R.dimen.price_text_size;
        public static final int section_title_size = R.dimen.section_title_size;
        /**
         * Shares its sort menu naming with ViewIds.sortMenuList.
         */
        public static final int sortMenuWidth = R.dimen.sortMenuWidth;
        public static final int tab_indicator_height = R.dimen.tab_indicator_height;
        public static final int tab_text_size = R.dimen.tab_text_size;
        public static final int time_extending_message_text_size = R.dimen.time_extending_message_text_size;
    }

    /**
     * Fourteen drawables, one normal and one selected for each footer number 1 to 7, numbered like
     * BoolIds.show_footer_tab_n and StringIds footer_tab_n_title; bg_left_rounded_4dp is the one
     * outside that set.
     */
    public static final class DrawableIds {
        private DrawableIds() {
        }

        public static final int bg_left_rounded_4dp = R.drawable.bg_left_rounded_4dp;
        public static final int footer_tab_1 = R.drawable.footer_tab_1;
        public static final int footer_tab_1_selected = R.drawable.footer_tab_1_selected;
        public static final int footer_tab_2 = R.drawable.footer_tab_2;
        public static final int footer_tab_2_selected = R.drawable.footer_tab_2_selected;
        public static final int footer_tab_3 = R.drawable.footer_tab_3;
        public static final int footer_tab_3_selected = R.drawable.footer_tab_3_selected;
        public static final int footer_tab_4 = R.drawable.footer_tab_4;
        public static final int footer_tab_4_selected = R.drawable.footer_tab_4_selected;
        public static final int footer_tab_5 = R.drawable.footer_tab_5;
        public static final int footer_tab_5_selected = R.drawable.footer_tab_5_selected;
        public static final int footer_tab_6 = R.drawable.footer_tab_6;
        public static final int footer_tab_6_selected = R.drawable.footer_tab_6_selected;
        public static final int footer_tab_7 = R.drawable.footer_tab_7;
        public static final int footer_tab_7_selected = R.drawable.footer_tab_7_selected;
    }

    /**
     * Drawable ids, resolved with ContextCompat.getDrawable(context, id) or passed to
     * setImageResource. Drawable file names must be lower case, so upper-case constants map to
     * lower-case resources: BUTTON_BACKGROUND is R.drawable.button_background. Java names are
     * case-sensitive, so PLACEHOLDER (R.drawable.uc_placeholder) and placeholder
     * (R.drawable.placeholder) are two different images.
     */
    public static final class DrawableRes {
        private DrawableRes() {
        }

        /**
         * A base, normal and selected button background, three separate drawables.
         */
        public static final int BUTTON_BACKGROUND = R.drawable.button_background;
        public static final int BUTTON_BACKGROUND_NORMAL = R.drawable.button_background_normal;
        public static final int BUTTON_BACKGROUND_SELECTED = R.drawable.button_background_selected;
        public static final int FOLLOWING_BG = R.drawable.following_bg;
        public static final int Hc = R.drawable.hc;
        /**
         * An up and down arrow pair, distinct from the sort icons below.
         */
        public static final int ICON_ARROW_DOWN = R.drawable.icon_arrow_down;
        public static final int ICON_ARROW_UP = R.drawable.icon_arrow_up;
        /**
         * ICON_BACK, icBack and iconGroupBack are three separate back drawables.
         */
        public static final int ICON_BACK = R.drawable.icon_back;
        public static final int ICON_DEFAULT = R.drawable.icon_default;
        public static final int ICON_PLACEHOLDER = R.drawable.icon_placeholder;
        /**
         * A play and stop pair for samples, separate from icSample; StringIds txt_play_sample and
         * txt_pause_sample share the sample naming.
         */
        public static final int ICON_SAMPLE_PLAY = R.drawable.icon_sample_play;
        public static final int ICON_SAMPLE_STOP = R.drawable.icon_sample_stop;
        /**
         * Three separate ascending and descending pairs: ICON_SORT_ASC and ICON_SORT_DESC here,
         * icSortAscending and icSortDescending, and iconAscending and iconDescending; sortArrow
         * and sortArrowAlternate are two more.
         */
        public static final int ICON_SORT_ASC = R.drawable.icon_sort_asc;
        public static final int ICON_SORT_DESC = R.drawable.icon_sort_desc;
        public static final int PLACEHOLDER = R.drawable.uc_placeholder;
        public static final int Z2 = R.drawable.z2;
        public static final int a1 = R.drawable.a1;
        public static final int a3 = R.drawable.a3;
        public static final int aisLogo = R.drawable.ais_logo;
        /**
         * backgroundNone and backgroundSorted pair by name with StyleRes.styleNone and
         * styleSorted.
         */
        public static final int backgroundNone = R.drawable.background_none;
        public static final int backgroundSorted = R.drawable.background_sorted;
        /**
         * Four level badges numbered zero through three; the stripper_status_ drawables use the
         * same four numbers, while stripper_type_ runs one through four. Code picking one by
         * number has to stay inside these ranges, as no fifth drawable exists in either set.
         */
        public static final int badge_disney = R.drawable.badge_disney;
        public static final int badge_level_one = R.drawable.badge_level_one;
        public static final int badge_level_three = R.drawable.badge_level_three;
        public static final int badge_level_two = R.drawable.badge_level_two;
        public static final int badge_level_zero = R.drawable.badge_level_zero;
        /**
         * bannerGroupBackground and bannerPlaceholder share the banner naming with LayoutIds
         * bannerGroup, bannerItem and bannerGallery.
         */
        public static final int bannerGroupBackground = R.drawable.banner_group_background;
        public static final int bannerPlaceholder = R.drawable.banner_placeholder;
        /**
         * bg_follow, bg_follow_button_following, bg_unfollow, followBackground, followedBackground
         * and FOLLOWING_BG are six separate drawables.
         */
        public static final int bg_follow = R.drawable.bg_follow;
        public static final int bg_follow_button_following = R.drawable.bg_follow_button_following;
        public static final int bg_setting_item_gone = R.drawable.bg_setting_item_gone;
        public static final int bg_unfollow = R.drawable.bg_unfollow;
        public static final int buyIcon = R.drawable.buy_icon;
        public static final int category_icon_default = R.drawable.category_icon_default;
        /**
         * cover_placeholder, default_cover, placeholderCover, ICON_PLACEHOLDER, PLACEHOLDER,
         * placeholder, bannerPlaceholder, explore_placeholder and magazine_placeholder are nine
         * distinct drawables; changing one leaves the other eight as they were.
         */
        public static final int cover_placeholder = R.drawable.cover_placeholder;
        public static final int default_cover = R.drawable.default_cover;
        public static final int deleteIcon = R.drawable.delete_icon;
        public static final int downloadMenuIcon = R.drawable.download_menu_icon;
        public static final int explore_placeholder = R.drawable.explore_placeholder;
        /**
         * Five flag drawables with two-letter suffixes plus flag_default;
         * LayoutIds.countryFlagItem and ViewIds.imgFlag share the flag naming.
         */
        public static final int flag_default = R.drawable.flag_default;
        public static final int flag_my = R.drawable.flag_my;
        public static final int flag_ph = R.drawable.flag_ph;
        public static final int flag_sg = R.drawable.flag_sg;
        public static final int flag_th = R.drawable.flag_th;
        public static final int flag_vn = R.drawable.flag_vn;
        public static final int followBackground = R.drawable.follow_background;
        public static final int followedBackground = R.drawable.followed_background;
        public static final int googlePlayLogo = R.drawable.google_play_logo;
        /**
         * guideImageFirst to guideImageThird match StringIds guideTitle, guideDescription and
         * guideDetail of the same ordinals. guideDeviceSecond and guideDeviceThird have no First,
         * and guideHighlightThird is the only highlight string, so a loop over three guide pages
         * finds no device image or highlight for the first.
         */
        public static final int guideContainer = R.drawable.guide_container;
        public static final int guideContainerAlt = R.drawable.guide_container_alt;
        public static final int guideDeviceSecond = R.drawable.guide_device_second;
        public static final int guideDeviceThird = R.drawable.guide_device_third;
        public static final int guideDot = R.drawable.guide_dot;
        public static final int guideImageFirst = R.drawable.guide_image_first;
        public static final int guideImageSecond = R.drawable.guide_image_second;
        public static final int guideImageThird = R.drawable.guide_image_third;
        public static final int icBack = R.drawable.ic_back;
        public static final int icDetail = R.drawable.ic_detail;
        public static final int icDownload = R.drawable.ic_download;
        public static final int icHide = R.drawable.ic_hide;
        public static final int icInfo = R.drawable.ic_info;
        public static final int icPlay = R.drawable.ic_play;
        public static final int icRate = R.drawable.ic_rate;
        public static final int icRemove = R.drawable.ic_remove;
        public static final int icSample = R.drawable.ic_sample;
        public static final int icShare = R.drawable.ic_share;
        public static final int icSortAscending = R.drawable.ic_sort_ascending;
        public static final int icSortDescending = R.drawable.ic_sort_descending;
        /**
         * A close icon separate from ICON_BACK and the other back drawables.
         */
        public static final int ic_close = R.drawable.ic_close;
        public static final int ic_freemium_time_extended = R.drawable.ic_freemium_time_extended;
        public static final int ic_google_play = R.drawable.ic_google_play;
        public static final int ic_menu_sheet = R.drawable.ic_menu_sheet;
        public static final int ic_more = R.drawable.ic_more;
        public static final int ic_more_selected = R.drawable.ic_more_selected;
        /**
         * Eleven popup menu icons share the ic_popup_menu_ prefix with LayoutIds.layout_popup_menu
         * and ColorRes.ic_popup_menu_text_color.
         */
        public static final int ic_popup_menu_add_to_library = R.drawable.ic_popup_menu_add_to_library;
        public static final int ic_popup_menu_cancel = R.drawable.ic_popup_menu_cancel;
        public static final int ic_popup_menu_email = R.drawable.ic_popup_menu_email;
        public static final int ic_popup_menu_facebook = R.drawable.ic_popup_menu_facebook;
        public static final int ic_popup_menu_message = R.drawable.ic_popup_menu_message;
        public static final int ic_popup_menu_preview = R.drawable.ic_popup_menu_preview;
        public static final int ic_popup_menu_read_now = R.drawable.ic_popup_menu_read_now;
        public static final int ic_popup_menu_remove_from_library = R.drawable.ic_popup_menu_remove_from_library;
        public static final int ic_popup_menu_subscribe = R.drawable.ic_popup_menu_subscribe;
        public static final int ic_popup_menu_twitter = R.drawable.ic_popup_menu_twitter;
        public static final int ic_popup_menu_unsubscribe = R.drawable.ic_popup_menu_unsubscribe;
        public static final int ic_share_line = R.drawable.ic_share_line;
        /**
         * Four tab icons, each with an _active variant: category, library, store and top chart.
         */
        public static final int ic_tab_category = R.drawable.ic_tab_category;
        public static final int ic_tab_category_active = R.drawable.ic_tab_category_active;
        public static final int ic_tab_library = R.drawable.ic_tab_library;
        public static final int ic_tab_library_active = R.drawable.ic_tab_library_active;
        public static final int ic_tab_store = R.drawable.ic_tab_store;
        public static final int ic_tab_store_active = R.drawable.ic_tab_store_active;
        public static final int ic_tab_top_chart = R.drawable.ic_tab_top_chart;
        public static final int ic_tab_top_chart_active = R.drawable.ic_tab_top_chart_active;
        public static final int iconAscending = R.drawable.icon_ascending;
        public static final int iconDescending = R.drawable.icon_descending;
        public static final int iconGroupBack = R.drawable.icon_group_back;
        public static final int iconSubmenu = R.drawable.icon_submenu;
        public static final int layoutMenuIcon = R.drawable.layout_menu_icon;
        public static final int likeIcon = R.drawable.like_icon;
        public static final int listMenuIcon = R.drawable.list_menu_icon;
        public static final int logMenuIcon = R.drawable.log_menu_icon;
        public static final int magazine_placeholder = R.drawable.magazine_placeholder;
        public static final int menuHeaderIcon = R.drawable.menu_header_icon;
        public static final int moreIcon = R.drawable.more_icon;
        public static final int moreMenuIcon = R.drawable.more_menu_icon;
        public static final int navigationIcon = R.drawable.navigation_icon;
        /**
         * Three payment logos by ordinal, primary to tertiary.
         */
        public static final int otherPaymentLogoPrimary = R.drawable.other_payment_logo_primary;
        public static final int otherPaymentLogoSecondary = R.drawable.other_payment_logo_secondary;
        public static final int otherPaymentLogoTertiary = R.drawable.other_payment_logo_tertiary;
        /**
         * Normal and selected pairs for package backgrounds and package icons, matching
         * ColorRes.package_header_normal and package_header_selected.
         */
        public static final int package_background_normal = R.drawable.package_background_normal;
        public static final int package_background_selected = R.drawable.package_background_selected;
        public static final int package_icon_normal = R.drawable.package_icon_normal;
        public static final int package_icon_selected = R.drawable.package_icon_selected;
        public static final int payMenuIcon = R.drawable.pay_menu_icon;
        public static final int placeholder = R.drawable.placeholder;
        public static final int placeholderCover = R.drawable.placeholder_cover;
        public static final int playIcon = R.drawable.play_icon;
        public static final int readIcon = R.drawable.read_icon;
        public static final int readMenuIcon = R.drawable.read_menu_icon;
        public static final int reloadIcon = R.drawable.reload_icon;
        public static final int removeMenuIcon = R.drawable.remove_menu_icon;
        public static final int row_background = R.drawable.row_background;
        public static final int sendMenuIcon = R.drawable.send_menu_icon;
        /**
         * Three sign-in pages numbered 1 to 3, while the guide artwork above is named First to
         * Third.
         */
        public static final int signInPage1 = R.drawable.sign_in_page1;
        public static final int signInPage2 = R.drawable.sign_in_page2;
        public static final int signInPage3 = R.drawable.sign_in_page3;
        public static final int slotIndicator = R.drawable.slot_indicator;
        public static final int sortArrow = R.drawable.sort_arrow;
        public static final int sortArrowAlternate = R.drawable.sort_arrow_alternate;
        public static final int sortButtonBackground = R.drawable.sort_button_background;
        public static final int sortButtonSelectedBackground = R.drawable.sort_button_selected_background;
        public static final int stripper_purchased = R.drawable.stripper_purchased;
        public static final int stripper_status_one = R.drawable.stripper_status_one;
        public static final int stripper_status_three = R.drawable.stripper_status_three;
        public static final int stripper_status_two = R.drawable.stripper_status_two;
        public static final int stripper_status_zero = R.drawable.stripper_status_zero;
        public static final int stripper_type_four = R.drawable.stripper_type_four;
        public static final int stripper_type_one = R.drawable.stripper_type_one;
        public static final int stripper_type_three = R.drawable.stripper_type_three;
        public static final int stripper_type_two = R.drawable.stripper_type_two;
        public static final int subscribeIcon = R.drawable.subscribe_icon;
        public static final int tabActionIcon = R.drawable.tab_action_icon;
        /**
         * tabBackground with tabBackgroundSelected and tab_button_normal with tab_button_selected
         * are two separate pairs.
         */
        public static final int tabBackground = R.drawable.tab_background;
        public static final int tabBackgroundSelected = R.drawable.tab_background_selected;
        public static final int tab_button_normal = R.drawable.tab_button_normal;
        public static final int tab_button_selected = R.drawable.tab_button_selected;
        public static final int unlinkMenuIcon = R.drawable.unlink_menu_icon;
        public static final int w4 = R.drawable.w4;
        public static final int widgetBackground = R.drawable.widget_background;
        public static final int x4 = R.drawable.x4;
    }

    /**
     * Despite the holder's name, both fields are R.color ids. TITLE here (R.color.TITLE) and
     * ViewIds.TITLE (R.id.TITLE) share a name but are different resource types with different
     * values, so one cannot stand in for the other; TITLE_COLOR is the same id as
     * ColorIds.TITLE_COLOR.
     */
    public static final class Ids {
        private Ids() {
        }

        public static final int TITLE = R.color.TITLE;
        public static final int TITLE_COLOR = R.color.TITLE_COLOR;
    }

    /**
     * Integer ids, read with getResources().getInteger(id). GRID_COLUMNS, GRID_SPAN_COUNT,
     * gridColumns, gridSpanCount, grid_column_count, grid_columns and grid_span_count are seven
     * separate resources, so changing one column count leaves the others alone. A value below 1
     * handed to a GridLayoutManager as a span count makes it throw an IllegalArgumentException.
     */
    public static final class IntegerIds {
        private IntegerIds() {
        }

        public static final int GRID_COLUMNS = R.integer.GRID_COLUMNS;
        public static final int GRID_SPAN_COUNT = R.integer.GRID_SPAN_COUNT;
        /**
         * Display types for audio, book, magazine and newspaper widgets, one per kind named in the
         * BoolIds switches.
         */
        public static final int audio_widget_display_type = R.integer.audio_widget_display_type;
        public static final int book_widget_display_type = R.integer.book_widget_display_type;
        /**
         * courseGridSpanCount, skillLaneColumns, promotionColumns, menu_grid_columns,
         * search_grid_columns and widgetSpanCount are further column counts, each its own
         * resource.
         */
        public static final int courseGridSpanCount = R.integer.courseGridSpanCount;
        public static final int gridColumns = R.integer.gridColumns;
        public static final int gridSpanCount = R.integer.gridSpanCount;
        public static final int grid_column_count = R.integer.grid_column_count;
        public static final int grid_columns = R.integer.grid_columns;
        public static final int grid_span_count = R.integer.grid_span_count;
        public static final int magazine_widget_display_type = R.integer.magazine_widget_display_type;
        public static final int menu_grid_columns = R.integer.menu_grid_columns;
        public static final int newspaper_widget_display_type = R.integer.newspaper_widget_display_type;
        public static final int promotionColumns = R.integer.promotionColumns;
        public static final int search_grid_columns = R.integer.search_grid_columns;
        public static final int skillLaneColumns = R.integer.skillLaneColumns;
        public static final int widgetSpanCount = R.integer.widgetSpanCount;
        public static final int z = R.integer.z;
    }

    /**
     * Lower-case holder matching R.layout's name; none of its six layouts appears in LayoutIds.
     */
    public static final class layout {
        private layout() {
        }

        public static final int freemium_widget_item = R.layout.freemium_widget_item;
        public static final int media_preview_item = R.layout.media_preview_item;
        /**
         * Three price option rows: plain, buffet and label.
         */
        public static final int price_option_buffet_item = R.layout.price_option_buffet_item;
        public static final int price_option_item = R.layout.price_option_item;
        public static final int price_option_label_item = R.layout.price_option_label_item;
        public static final int shop_widget_item = R.layout.shop_widget_item;
    }

    /**
     * Layout ids, inflated with LayoutInflater.inflate(id, parent, false) or given to
     * setContentView. Upper-case constants map to lower-case file names, so BOOK_HOLDER is
     * R.layout.book_holder and WIDGET_LIST is R.layout.uc_widget_list. Two pairs here hold the
     * same id: audioBrowseFragment and audio_browse_fragment, and mainTabPager and main_tab_pager.
     */
    public static final class LayoutIds {
        private LayoutIds() {
        }

        /**
         * BOOK_HOLDER and MAGAZINE_HOLDER share their names with ViewIds BOOK_HOLDER_CONTAINER and
         * MAGAZINE_HOLDER_CONTAINER.
         */
        public static final int BOOK_HOLDER = R.layout.book_holder;
        public static final int CONSENT_DIALOG_LAYOUT = R.layout.consent_dialog_layout;
        public static final int COURSE_ITEM = R.layout.course_item;
        public static final int D1 = R.layout.d1;
        public static final int DISCOVER_ITEM = R.layout.discover_item;
        public static final int EXPLORE_DISCOVER_ITEM = R.layout.explore_discover_item;
        public static final int EXPLORE_ITEM = R.layout.explore_item;
        public static final int FRAGMENT_AUDIO_CATEGORIES = R.layout.fragment_audio_categories;
        public static final int G1 = R.layout.g1;
        public static final int HORIZONTAL_MAIN_VIEW = R.layout.horizontal_main_view;
        public static final int LAYOUT_SORT_PAGE = R.layout.layout_sort_page;
        public static final int MAGAZINE_HOLDER = R.layout.magazine_holder;
        public static final int STICKY_LIST = R.layout.sticky_list;
        public static final int WIDGET_LIST = R.layout.uc_widget_list;
        public static final int activityHelpShift = R.layout.activity_help_shift;
        public static final int activity_free_trial = R.layout.activity_free_trial;
        public static final int activity_sample_buy = R.layout.activity_sample_buy;
        public static final int activity_skilllane_detail = R.layout.activity_skilllane_detail;
        public static final int activity_splashscreen = R.layout.activity_splashscreen;
        public static final int activity_under_construction = R.layout.activity_under_construction;
        public static final int activity_web_view = R.layout.activity_web_view;
        /**
         * Same id as audio_browse_fragment two lines below.
         */
        public static final int audioBrowseFragment = R.layout.audio_browse_fragment;
        public static final int audioCategoriesBook = R.layout.audio_categories_book;
        public static final int audio_browse_fragment = R.layout.audio_browse_fragment;
        public static final int audio_browse_header_item = R.layout.audio_browse_header_item;
        public static final int audio_browse_item = R.layout.audio_browse_item;
        public static final int audio_grid_row = R.layout.audio_grid_row;
        public static final int audio_horizontal_row = R.layout.audio_horizontal_row;
        public static final int b1 = R.layout.b1;
        public static final int b4 = R.layout.b4;
        public static final int bannerGallery = R.layout.banner_gallery;
        public static final int bannerGroup = R.layout.banner_group;
        public static final int bannerItem = R.layout.banner_item;
        public static final int book_item = R.layout.book_item;
        public static final int browse_item_mobile = R.layout.browse_item_mobile;
        public static final int browse_list_header = R.layout.browse_list_header;
        public static final int browse_list_item = R.layout.browse_list_item;
        public static final int browse_mobile = R.layout.browse_mobile;
        /**
         * buyPackageItem, buyWebViewLayout and buy_web_main_view are three distinct buy layouts.
         */
        public static final int buyPackageItem = R.layout.buy_package_item;
        public static final int buyWebViewLayout = R.layout.buy_web_view_layout;
        public static final int buy_web_main_view = R.layout.buy_web_main_view;
        public static final int categoriesItem = R.layout.categories_item;
        public static final int categoriesSortItem = R.layout.categories_sort_item;
        public static final int categories_book = R.layout.categories_book;
        public static final int category_spinner_item = R.layout.category_spinner_item;
        public static final int closeableDialog = R.layout.closeable_dialog;
        public static final int consentInfoDialog = R.layout.consent_info_dialog;
        public static final int consumableProductDialog = R.layout.consumable_product_dialog;
        public static final int countryFlagItem = R.layout.country_flag_item;
        public static final int d0 = R.layout.d0;
        /**
         * dialogSignIn and dialogSignInAlt are two separate sign-in layouts.
         */
        public static final int dialogSignIn = R.layout.dialog_sign_in;
        public static final int dialogSignInAlt = R.layout.dialog_sign_in_alt;
        public static final int dialogSmartAirtime = R.layout.dialog_smart_airtime;
        public static final int dialog_ais_mobile_number = R.layout.dialog_ais_mobile_number;
        public static final int dialog_ais_otp = R.layout.dialog_ais_otp;
        /**
         * Freemium dialogs for first open, has package and no package, plus the time-extending
         * dialog in two pieces, content and footer; ViewIds holds first_open_description,
         * has_package_message, no_package_message and the time_extending_ views named alike.
         */
        public static final int dialog_freemium_first_open = R.layout.dialog_freemium_first_open;
        public static final int dialog_freemium_has_package = R.layout.dialog_freemium_has_package;
        public static final int dialog_freemium_no_package = R.layout.dialog_freemium_no_package;
        public static final int dialog_freemium_time_extending_content = R.layout.dialog_freemium_time_extending_content;
        public static final int dialog_freemium_time_extending_footer = R.layout.dialog_freemium_time_extending_footer;
        public static final int dialog_item_review = R.layout.dialog_item_review;
        public static final int dialog_loading = R.layout.dialog_loading;
        public static final int dialog_message = R.layout.dialog_message;
        public static final int dialog_packages_tab = R.layout.dialog_packages_tab;
        public static final int dialog_payment_gateway = R.layout.dialog_payment_gateway;
        public static final int dialog_promotion_code = R.layout.dialog_promotion_code;
        /**
         * Shares its naming with item_registered_device, with the six ViewIds starting
         * registered_devices_ and with the five starting device_.
         */
        public static final int dialog_registered_devices = R.layout.dialog_registered_devices;
        public static final int dialog_setting = R.layout.dialog_setting;
        public static final int dialog_skilllane_consent = R.layout.dialog_skilllane_consent;
        public static final int dialog_special_code = R.layout.dialog_special_code;
        public static final int dialog_view_price = R.layout.dialog_view_price;
        public static final int dialog_write_review = R.layout.dialog_write_review;
        public static final int discountItem = R.layout.discount_item;
        public static final int emptyLibrary = R.layout.empty_library;
        public static final int enterMobileMain = R.layout.enter_mobile_main;
        public static final int featureBanner = R.layout.feature_banner;
        public static final int featureBannerGroup = R.layout.feature_banner_group;
        public static final int featureBookItem = R.layout.feature_book_item;
        public static final int featureGalleryBanner = R.layout.feature_gallery_banner;
        public static final int feature_gallery_audio_banner = R.layout.feature_gallery_audio_banner;
        public static final int followFragment = R.layout.follow_fragment;
        public static final int followPopup = R.layout.follow_popup;
        public static final int forgotPasswordDialog = R.layout.forgot_password_dialog;
        public static final int fragmentAudioAboutInformation = R.layout.fragment_audio_about_information;
        public static final int fragmentCommonAboutInformation = R.layout.fragment_common_about_information;
        public static final int fragmentFollowFavorite = R.layout.fragment_follow_favorite;
        public static final int fragmentSearchResult = R.layout.fragment_search_result;
        public static final int fragmentTopChart = R.layout.fragment_top_chart;
        public static final int fragment_about = R.layout.fragment_about;
        public static final int fragment_audio_book_list = R.layout.fragment_audio_book_list;
        public static final int fragment_audio_shop = R.layout.fragment_audio_shop;
        public static final int fragment_back_issue_list = R.layout.fragment_back_issue_list;
        public static final int fragment_browse = R.layout.fragment_browse;
        public static final int fragment_buffet_tabs = R.layout.fragment_buffet_tabs;
        public static final int fragment_change_password = R.layout.fragment_change_password;
        public static final int fragment_explore = R.layout.fragment_explore;
        public static final int fragment_grid = R.layout.fragment_grid;
        public static final int fragment_help = R.layout.fragment_help;
        public static final int fragment_main_tab = R.layout.fragment_main_tab;
        public static final int fragment_menu_bottom_sheet = R.layout.fragment_menu_bottom_sheet;
        public static final int fragment_my_packages = R.layout.fragment_my_packages;
        public static final int fragment_not_found = R.layout.fragment_not_found;
        public static final int fragment_promotion = R.layout.fragment_promotion;
        /**
         * Four shop stand fragments, one each for audio, book, magazine and newspaper.
         */
        public static final int fragment_shop_stand_audio = R.layout.fragment_shop_stand_audio;
        public static final int fragment_shop_stand_book = R.layout.fragment_shop_stand_book;
        public static final int fragment_shop_stand_magazine = R.layout.fragment_shop_stand_magazine;
        public static final int fragment_shop_stand_newspaper = R.layout.fragment_shop_stand_newspaper;
        public static final int fragment_shop_tabs = R.layout.fragment_shop_tabs;
        public static final int fragment_subscribed_magazines = R.layout.fragment_subscribed_magazines;
        public static final int fragment_subscription_pager = R.layout.fragment_subscription_pager;
        public static final int fragment_widget_list = R.layout.fragment_widget_list;
        public static final int freemiumDialogContent = R.layout.freemium_dialog_content;
        public static final int freemium_promotion_banner = R.layout.freemium_promotion_banner;
        public static final int galleryFeature = R.layout.gallery_feature;
        /**
         * guideDialog and guidePage each have a landscape variant; guidePageLast has none.
         */
        public static final int guideDialog = R.layout.guide_dialog;
        public static final int guideDialogLandscape = R.layout.guide_dialog_landscape;
        public static final int guidePage = R.layout.guide_page;
        public static final int guidePageLandscape = R.layout.guide_page_landscape;
        public static final int guidePageLast = R.layout.guide_page_last;
        public static final int horizontal_audio_main_view = R.layout.horizontal_audio_main_view;
        public static final int horizontal_row_layout = R.layout.horizontal_row_layout;
        public static final int imagePreview = R.layout.image_preview;
        public static final int itemFollowFavorite = R.layout.item_follow_favorite;
        public static final int itemOtherIssue = R.layout.item_other_issue;
        public static final int itemSearchCourse = R.layout.item_search_course;
        public static final int itemSearchResult = R.layout.item_search_result;
        public static final int itemSearchTitle = R.layout.item_search_title;
        public static final int item_audio_categories_book = R.layout.item_audio_categories_book;
        public static final int item_category = R.layout.item_category;
        public static final int item_collection_card = R.layout.item_collection_card;
        public static final int item_collection_description = R.layout.item_collection_description;
        public static final int item_explore = R.layout.item_explore;
        public static final int item_instructor = R.layout.item_instructor;
        public static final int item_menu_bottom_sheet = R.layout.item_menu_bottom_sheet;
        public static final int item_message = R.layout.item_message;
        public static final int item_package = R.layout.item_package;
        public static final int item_payment_gateway = R.layout.item_payment_gateway;
        public static final int item_purchase = R.layout.item_purchase;
        public static final int item_purchase_header = R.layout.item_purchase_header;
        public static final int item_registered_device = R.layout.item_registered_device;
        public static final int item_sample_buy = R.layout.item_sample_buy;
        /**
         * Child, group and section rows for settings; ViewIds child_title, group_title and
         * section_title share the same three words.
         */
        public static final int item_setting_child = R.layout.item_setting_child;
        public static final int item_setting_group = R.layout.item_setting_group;
        public static final int item_setting_section = R.layout.item_setting_section;
        public static final int item_show_review = R.layout.item_show_review;
        public static final int j2 = R.layout.j2;
        public static final int layout_popup_menu = R.layout.layout_popup_menu;
        /**
         * Same id as main_tab_pager on the next line.
         */
        public static final int mainTabPager = R.layout.main_tab_pager;
        public static final int main_tab_pager = R.layout.main_tab_pager;
        public static final int modernDialog = R.layout.modern_dialog;
        public static final int modernDialogTextContent = R.layout.modern_dialog_text_content;
        public static final int newsFeedItem = R.layout.news_feed_item;
        public static final int newsMessageItem = R.layout.news_message_item;
        public static final int notificationDialog = R.layout.notification_dialog;
        public static final int notificationItem = R.layout.notification_item;
        public static final int ob_follow_view = R.layout.ob_follow_view;
        public static final int otherIssuesFragment = R.layout.other_issues_fragment;
        public static final int p3 = R.layout.p3;
        public static final int payment_channel_item = R.layout.payment_channel_item;
        public static final int payment_channel_message = R.layout.payment_channel_message;
        public static final int popupMenu = R.layout.popup_menu;
        public static final int popupMenuItem = R.layout.popup_menu_item;
        /**
         * popup_top_seller here and top_seller_popup further down are two distinct layouts.
         */
        public static final int popup_top_seller = R.layout.popup_top_seller;
        public static final int price_item_view = R.layout.price_item_view;
        public static final int promotionItem = R.layout.promotion_item;
        public static final int promotionMessageItem = R.layout.promotion_message_item;
        public static final int purchaseLogDialog = R.layout.purchase_log_dialog;
        public static final int purchaseLogHeader = R.layout.purchase_log_header;
        public static final int q0 = R.layout.q0;
        public static final int q4 = R.layout.q4;
        public static final int registerDialog = R.layout.register_dialog;
        public static final int row_list_layout = R.layout.row_list_layout;
        public static final int searchFragment = R.layout.search_fragment;
        public static final int search_dialog = R.layout.search_dialog;
        public static final int search_spinner_item = R.layout.search_spinner_item;
        public static final int setting_dialog_item = R.layout.setting_dialog_item;
        public static final int shopping_cart_group_item = R.layout.shopping_cart_group_item;
        public static final int shopping_cart_item = R.layout.shopping_cart_item;
        public static final int show_detail_top_book_item = R.layout.show_detail_top_book_item;
        public static final int show_detail_top_magazine_item = R.layout.show_detail_top_magazine_item;
        /**
         * Three detail layouts, fullscreen, landscape and portrait, beside
         * activity_skilllane_detail.
         */
        public static final int skilllane_detail_fullscreen = R.layout.skilllane_detail_fullscreen;
        public static final int skilllane_detail_landscape = R.layout.skilllane_detail_landscape;
        public static final int skilllane_detail_portrait = R.layout.skilllane_detail_portrait;
        public static final int sortItem = R.layout.sort_item;
        public static final int sortPageLayout = R.layout.sort_page_layout;
        public static final int spinnerItem = R.layout.spinner_item;
        public static final int swipeItem = R.layout.swipe_item;
        public static final int termsDialog = R.layout.terms_dialog;
        public static final int timedMessageDialog = R.layout.timed_message_dialog;
        /**
         * topAudioItem and topAudioItemAlternate are two separate row layouts.
         */
        public static final int topAudioItem = R.layout.top_audio_item;
        public static final int topAudioItemAlternate = R.layout.top_audio_item_alternate;
        public static final int top_seller_popup = R.layout.top_seller_popup;
        public static final int u0 = R.layout.u0;
        public static final int usage_dialog_setting = R.layout.usage_dialog_setting;
        public static final int v0 = R.layout.v0;
        public static final int verticalRow = R.layout.vertical_row;
        public static final int viewOtherIssueRecycler = R.layout.view_other_issue_recycler;
        public static final int view_buffet_package_item = R.layout.view_buffet_package_item;
        public static final int view_setting_item = R.layout.view_setting_item;
        public static final int view_strike = R.layout.view_strike;
        public static final int webViewActivity = R.layout.web_view_activity;
        public static final int widgetGroup = R.layout.widget_group;
        public static final int widgetRow = R.layout.widget_row;
        public static final int x2 = R.layout.x2;
    }

    /**
     * A third holder of layout ids with three entries, none of which appears in layout or
     * LayoutIds.
     */
    public static final class Layouts {
        private Layouts() {
        }

        public static final int browseBook = R.layout.browse_book;
        public static final int browseMagazine = R.layout.browse_magazine;
        public static final int fragment_book_tags = R.layout.fragment_book_tags;
    }

    /**
     * Menu ids, inflated with a MenuInflater into a Menu, for example
     * getMenuInflater().inflate(id, menu) in onCreateOptionsMenu.
     */
    public static final class MenuIds {
        private MenuIds() {
        }

        public static final int MENU_CATEGORIES = R.menu.menu_categories;
        public static final int MENU_SORT_PAGE = R.menu.menu_sort_page;
    }

    public static final class MenuRes {
        private MenuRes() {
        }

        /**
         * The one menu in this holder, separate from MenuIds.
         */
        public static final int searchMenu = R.menu.search_menu;
    }

    /**
     * openRawResource(termsRaw) returns an InputStream that the caller has to close after reading.
     */
    public static final class RawIds {
        private RawIds() {
        }

        public static final int termsRaw = R.raw.terms_raw;
    }

    /**
     * Lower-case holder matching R.string's name; snackbar_action goes with the snackbar colors in
     * the color holder.
     */
    public static final class string {
        private string() {
        }

        public static final int network_unavailable = R.string.network_unavailable;
        public static final int snackbar_action = R.string.snackbar_action;
    }

    /**
     * String ids, read with getString(id) or, for strings holding format specifiers, getString(id,
     * args); plain getString leaves a %s in the text unreplaced.
     */
    public static final class StringIds {
        private StringIds() {
        }

        /**
         * AUDIO_TITLE, title_audio, audioTabTitle, tab_audio and label_audio are five separate
         * strings; the same holds for the book and magazine titles.
         */
        public static final int AUDIO_TITLE = R.string.AUDIO_TITLE;
        public static final int BOOK_TITLE = R.string.BOOK_TITLE;
        public static final int CONFIRM_ACTION = R.string.CONFIRM_ACTION;
        public static final int COPY_TO_SHELF_SUCCESS = R.string.COPY_TO_SHELF_SUCCESS;
        public static final int DELETING_ITEM = R.string.DELETING_ITEM;
        public static final int DISNEY_BOOK_TITLE = R.string.DISNEY_BOOK_TITLE;
        public static final int E = R.string.E;
        public static final int E2 = R.string.E2;
        public static final int FOLLOW = R.string.FOLLOW;
        public static final int FOLLOWING = R.string.FOLLOWING;
        public static final int G = R.string.G;
        /**
         * ISSUE_PLURAL and ISSUE_SINGULAR, like item and items, are ordinary strings rather than a
         * plurals resource, so the code chooses singular or plural itself; getQuantityString does
         * not apply to them.
         */
        public static final int ISSUE_PLURAL = R.string.ISSUE_PLURAL;
        public static final int ISSUE_SINGULAR = R.string.ISSUE_SINGULAR;
        /**
         * LOADING, loading, loadingMessage, loadingText, loading_message, txt_loading,
         * please_wait, processing and Strings.textShowLoading are all distinct strings.
         */
        public static final int LOADING = R.string.LOADING;
        public static final int MAGAZINE_TITLE = R.string.MAGAZINE_TITLE;
        public static final int MOVE_TO_SHELF_SUCCESS = R.string.MOVE_TO_SHELF_SUCCESS;
        public static final int PERMISSION_MESSAGE = R.string.PERMISSION_MESSAGE;
        public static final int PERMISSION_TITLE = R.string.PERMISSION_TITLE;
        public static final int REMOVE_FROM_SHELF_SUCCESS = R.string.REMOVE_FROM_SHELF_SUCCESS;
        public static final int SETTINGS_TITLE = R.string.SETTINGS_TITLE;
        public static final int STRING_DEFAULT_ERROR = R.string.STRING_DEFAULT_ERROR;
        public static final int SYNC_LIBRARY_MESSAGE = R.string.SYNC_LIBRARY_MESSAGE;
        public static final int T6 = R.string.T6;
        public static final int V2 = R.string.V2;
        public static final int about = R.string.about;
        public static final int about_app = R.string.about_app;
        public static final int about_header_text = R.string.about_header_text;
        public static final int about_website_url = R.string.about_website_url;
        public static final int accessSettingsMessage = R.string.accessSettingsMessage;
        public static final int accessSettingsTitle = R.string.accessSettingsTitle;
        public static final int account = R.string.account;
        public static final int account_forbidden = R.string.account_forbidden;
        public static final int add_library_progress = R.string.add_library_progress;
        /**
         * addedToLibraryPrefix and addedToLibrarySuffix, like library_message_prefix and
         * library_message_suffix or cancel_subscription_message_start and
         * cancel_subscription_message_end, are two strings each rather than one format string with
         * a placeholder, so any text between them is joined in code.
         */
        public static final int addedToLibraryPrefix = R.string.addedToLibraryPrefix;
        public static final int addedToLibrarySuffix = R.string.addedToLibrarySuffix;
        public static final int added_to_cart = R.string.added_to_cart;
        public static final int added_to_library = R.string.added_to_library;
        public static final int addingToLibrary = R.string.addingToLibrary;
        public static final int addingToLibraryMessage = R.string.addingToLibraryMessage;
        public static final int adding_to_library = R.string.adding_to_library;
        public static final int adsTooltipText = R.string.adsTooltipText;
        public static final int alacarte_title = R.string.alacarte_title;
        public static final int alertMessage = R.string.alertMessage;
        public static final int alertTitle = R.string.alertTitle;
        public static final int all = R.string.all;
        public static final int already_in_cart = R.string.already_in_cart;
        public static final int alternateTabAction = R.string.alternateTabAction;
        public static final int alternateTabTitle = R.string.alternateTabTitle;
        /**
         * Three analytics strings; trackingCatalogName further down is a separate string.
         */
        public static final int analytics_asset_type = R.string.analytics_asset_type;
        public static final int analytics_section_name = R.string.analytics_section_name;
        public static final int analytics_shop_label = R.string.analytics_shop_label;
        public static final int appCode = R.string.appCode;
        public static final int audio = R.string.audio;
        public static final int audioReportMessage = R.string.audioReportMessage;
        public static final int audioTabTitle = R.string.audioTabTitle;
        public static final int audio_book = R.string.audio_book;
        public static final int audio_featured = R.string.audio_featured;
        public static final int audio_newest = R.string.audio_newest;
        public static final int audio_popular = R.string.audio_popular;
        public static final int audio_subtitle = R.string.audio_subtitle;
        public static final int audio_tab_description = R.string.audio_tab_description;
        public static final int backIssuesLabel = R.string.backIssuesLabel;
        public static final int book = R.string.book;
        public static final int bookReportMessage = R.string.bookReportMessage;
        public static final int bookTabTitle = R.string.bookTabTitle;
        public static final int book_subtitle = R.string.book_subtitle;
        public static final int book_tab_description = R.string.book_tab_description;
        public static final int browse_filter_book = R.string.browse_filter_book;
        public static final int browse_filter_common = R.string.browse_filter_common;
        public static final int buffet_tab_title = R.string.buffet_tab_title;
        public static final int buffet_title = R.string.buffet_title;
        public static final int bundle_price_text = R.string.bundle_price_text;
        /**
         * button_cancel, cancel, cancel_button, dialog_cancel and library_dialog_cancel are five
         * separate strings, as are button_confirm, confirm_button, dialog_confirm and
         * CONFIRM_ACTION.
         */
        public static final int button_cancel = R.string.button_cancel;
        public static final int button_confirm = R.string.button_confirm;
        public static final int cancel = R.string.cancel;
        public static final int cancel_button = R.string.cancel_button;
        public static final int cancel_subscription_confirm = R.string.cancel_subscription_confirm;
        public static final int cancel_subscription_message_end = R.string.cancel_subscription_message_end;
        public static final int cancel_subscription_message_start = R.string.cancel_subscription_message_start;
        public static final int close = R.string.close;
        public static final int coach_title = R.string.coach_title;
        public static final int confirm_button = R.string.confirm_button;
        public static final int corp_content_not_allowed = R.string.corp_content_not_allowed;
        public static final int course_outline_title = R.string.course_outline_title;
        public static final int dialog_cancel = R.string.dialog_cancel;
        public static final int dialog_confirm = R.string.dialog_confirm;
        public static final int dialog_message = R.string.dialog_message;
        public static final int dialog_ok = R.string.dialog_ok;
        public static final int discount_prefix = R.string.discount_prefix;
        public static final int discount_price_label = R.string.discount_price_label;
        public static final int disney_books = R.string.disney_books;
        public static final int disney_books_tab_description = R.string.disney_books_tab_description;
        public static final int disney_subtitle = R.string.disney_subtitle;
        public static final int drawer_close = R.string.drawer_close;
        public static final int drawer_open = R.string.drawer_open;
        public static final int email_required = R.string.email_required;
        public static final int emptyAudioShelf = R.string.emptyAudioShelf;
        public static final int emptyMagazineShelf = R.string.emptyMagazineShelf;
        public static final int empty_message = R.string.empty_message;
        public static final int exit_confirm_title = R.string.exit_confirm_title;
        public static final int facebookConnectError = R.string.facebookConnectError;
        public static final int facebookEmailMissing = R.string.facebookEmailMissing;
        public static final int filterAll = R.string.filterAll;
        public static final int filterAuthor = R.string.filterAuthor;
        public static final int filterCategory = R.string.filterCategory;
        public static final int filterPublisher = R.string.filterPublisher;
        public static final int folderName = R.string.folderName;
        public static final int folder_name = R.string.folder_name;
        /**
         * followLabel, followedLabel, follow_button_follow, follow_button_following, following,
         * FOLLOW and FOLLOWING are seven distinct follow strings.
         */
        public static final int followLabel = R.string.followLabel;
        public static final int follow_button_follow = R.string.follow_button_follow;
        public static final int follow_button_following = R.string.follow_button_following;
        public static final int followedLabel = R.string.followedLabel;
        public static final int following = R.string.following;
        /**
         * Footer titles numbered 1 to 7, matching BoolIds.show_footer_tab_n and the footer
         * drawables in DrawableIds.
         */
        public static final int footer_tab_1_title = R.string.footer_tab_1_title;
        public static final int footer_tab_2_title = R.string.footer_tab_2_title;
        public static final int footer_tab_3_title = R.string.footer_tab_3_title;
        public static final int footer_tab_4_title = R.string.footer_tab_4_title;
        public static final int footer_tab_5_title = R.string.footer_tab_5_title;
        public static final int footer_tab_6_title = R.string.footer_tab_6_title;
        public static final int footer_tab_7_title = R.string.footer_tab_7_title;
        public static final int freeTimeTooltip = R.string.freeTimeTooltip;
        public static final int freeTimeTooltipFallback = R.string.freeTimeTooltipFallback;
        /**
         * Freemium texts sharing their names with the freemium dialog layouts in LayoutIds.
         */
        public static final int freemium_cheapest_price = R.string.freemium_cheapest_price;
        public static final int freemium_extend_time = R.string.freemium_extend_time;
        public static final int freemium_first_open_description = R.string.freemium_first_open_description;
        public static final int freemium_first_open_message = R.string.freemium_first_open_message;
        public static final int freemium_first_open_negative = R.string.freemium_first_open_negative;
        public static final int freemium_first_open_title = R.string.freemium_first_open_title;
        public static final int freemium_has_package_negative = R.string.freemium_has_package_negative;
        public static final int freemium_no_package_title = R.string.freemium_no_package_title;
        public static final int freemium_time_extended_negative = R.string.freemium_time_extended_negative;
        public static final int freemium_time_extended_title = R.string.freemium_time_extended_title;
        public static final int freemium_time_up_title = R.string.freemium_time_up_title;
        public static final int go_to_library = R.string.go_to_library;
        public static final int guest_time_message = R.string.guest_time_message;
        /**
         * Guide texts named First to Third; only the third has a highlight string.
         */
        public static final int guideDescriptionFirst = R.string.guideDescriptionFirst;
        public static final int guideDescriptionSecond = R.string.guideDescriptionSecond;
        public static final int guideDescriptionThird = R.string.guideDescriptionThird;
        public static final int guideDetailFirst = R.string.guideDetailFirst;
        public static final int guideDetailSecond = R.string.guideDetailSecond;
        public static final int guideDetailThird = R.string.guideDetailThird;
        public static final int guideHighlightThird = R.string.guideHighlightThird;
        public static final int guideTitleFirst = R.string.guideTitleFirst;
        public static final int guideTitleSecond = R.string.guideTitleSecond;
        public static final int guideTitleThird = R.string.guideTitleThird;
        public static final int internal_article = R.string.internal_article;
        /**
         * Field messages for email, first name, last name and password share those words with
         * ViewIds emailInput, firstNameInput, lastNameInput and passwordInput; passwordMismatch
         * shares the confirm step with confirmPasswordInput.
         */
        public static final int invalidEmail = R.string.invalidEmail;
        public static final int invalidFirstName = R.string.invalidFirstName;
        public static final int invalidLastName = R.string.invalidLastName;
        public static final int invalidPassword = R.string.invalidPassword;
        public static final int item = R.string.item;
        public static final int items = R.string.items;
        public static final int k0 = R.string.k0;
        public static final int kc = R.string.kc;
        public static final int label_audio = R.string.label_audio;
        public static final int label_book = R.string.label_book;
        public static final int label_buffet = R.string.label_buffet;
        public static final int label_course = R.string.label_course;
        public static final int label_disney = R.string.label_disney;
        public static final int label_magazine = R.string.label_magazine;
        public static final int label_single_issue = R.string.label_single_issue;
        public static final int label_subscribe = R.string.label_subscribe;
        public static final int lc = R.string.lc;
        /**
         * libraryDialogNegative, libraryDialogPositive and libraryDialogTitle are one set,
         * library_dialog_cancel, library_dialog_open and library_dialog_title another, all
         * separate strings.
         */
        public static final int libraryDialogNegative = R.string.libraryDialogNegative;
        public static final int libraryDialogPositive = R.string.libraryDialogPositive;
        public static final int libraryDialogTitle = R.string.libraryDialogTitle;
        public static final int library_dialog_cancel = R.string.library_dialog_cancel;
        public static final int library_dialog_open = R.string.library_dialog_open;
        public static final int library_dialog_title = R.string.library_dialog_title;
        public static final int library_message_prefix = R.string.library_message_prefix;
        public static final int library_message_suffix = R.string.library_message_suffix;
        public static final int listen_now = R.string.listen_now;
        public static final int loading = R.string.loading;
        public static final int loadingMessage = R.string.loadingMessage;
        public static final int loadingText = R.string.loadingText;
        public static final int loading_message = R.string.loading_message;
        public static final int loginRequired = R.string.loginRequired;
        public static final int loginRequiredMessage = R.string.loginRequiredMessage;
        public static final int login_required = R.string.login_required;
        public static final int magazine = R.string.magazine;
        public static final int magazineTabTitle = R.string.magazineTabTitle;
        public static final int magazine_subtitle = R.string.magazine_subtitle;
        public static final int magazine_tab_description = R.string.magazine_tab_description;
        public static final int my_packages_title = R.string.my_packages_title;
        public static final int news_feed_api_key = R.string.news_feed_api_key;
        public static final int newspaper = R.string.newspaper;
        public static final int newspaperTabTitle = R.string.newspaperTabTitle;
        public static final int noData = R.string.noData;
        public static final int noDetailTab = R.string.noDetailTab;
        public static final int no_internet_connection = R.string.no_internet_connection;
        public static final int no_network_message = R.string.no_network_message;
        public static final int no_network_title = R.string.no_network_title;
        public static final int notInLibraryMessage = R.string.notInLibraryMessage;
        public static final int notInLibraryTitle = R.string.notInLibraryTitle;
        public static final int noticeMessage = R.string.noticeMessage;
        public static final int noticeTitle = R.string.noticeTitle;
        public static final int other_tab = R.string.other_tab;
        public static final int package_label = R.string.package_label;
        public static final int package_label_type_three = R.string.package_label_type_three;
        public static final int passwordMismatch = R.string.passwordMismatch;
        public static final int pay_with_other = R.string.pay_with_other;
        public static final int payment_channel_message = R.string.payment_channel_message;
        public static final int payment_gateway_title = R.string.payment_gateway_title;
        public static final int permission_error_title = R.string.permission_error_title;
        public static final int please_wait = R.string.please_wait;
        /**
         * price_label, price_template, bundle_price_text, discount_prefix and discount_price_label
         * are separate price strings.
         */
        public static final int price_label = R.string.price_label;
        public static final int price_template = R.string.price_template;
        public static final int privacy_policy = R.string.privacy_policy;
        public static final int processing = R.string.processing;
        public static final int progress_message = R.string.progress_message;
        public static final int progress_title = R.string.progress_title;
        public static final int promotionDays = R.string.promotionDays;
        public static final int promotionTimeLeft = R.string.promotionTimeLeft;
        public static final int promotion_title = R.string.promotion_title;
        public static final int purchaseMenuLabel = R.string.purchaseMenuLabel;
        public static final int purchase_success = R.string.purchase_success;
        public static final int r3 = R.string.r3;
        public static final int readMenuAudioLabel = R.string.readMenuAudioLabel;
        public static final int readMenuLabel = R.string.readMenuLabel;
        public static final int read_now = R.string.read_now;
        /**
         * Seven redeem strings covering title, buttons, success, follow-up and target subtitle,
         * plus redeeming_trial and trial_redeemed_title.
         */
        public static final int redeem_followup_message = R.string.redeem_followup_message;
        public static final int redeem_followup_title = R.string.redeem_followup_title;
        public static final int redeem_negative_button = R.string.redeem_negative_button;
        public static final int redeem_positive_button = R.string.redeem_positive_button;
        public static final int redeem_success_title = R.string.redeem_success_title;
        public static final int redeem_target_subtitle = R.string.redeem_target_subtitle;
        public static final int redeem_title = R.string.redeem_title;
        public static final int redeeming_trial = R.string.redeeming_trial;
        public static final int redirect_message = R.string.redirect_message;
        public static final int redirect_title = R.string.redirect_title;
        public static final int remove_device_message = R.string.remove_device_message;
        public static final int remove_item_message = R.string.remove_item_message;
        public static final int remove_item_title = R.string.remove_item_title;
        public static final int reportTitle = R.string.reportTitle;
        public static final int requiredField = R.string.requiredField;
        public static final int restrictedPage = R.string.restrictedPage;
        public static final int resultCountUnit = R.string.resultCountUnit;
        public static final int retryTitle = R.string.retryTitle;
        public static final int searchLibraryTitle = R.string.searchLibraryTitle;
        public static final int searchStoreTitle = R.string.searchStoreTitle;
        public static final int section_magazine = R.string.section_magazine;
        public static final int section_newspaper = R.string.section_newspaper;
        public static final int section_novel = R.string.section_novel;
        public static final int seeAllLabel = R.string.seeAllLabel;
        public static final int sendMenuLabel = R.string.sendMenuLabel;
        public static final int service_name = R.string.service_name;
        /**
         * shopPathBook, shopPathDisneyBook and shopPathMagazine are distinct from the snake_case
         * shop_path_ strings, which also include cartoon and novel.
         */
        public static final int shopPathBook = R.string.shopPathBook;
        public static final int shopPathDisneyBook = R.string.shopPathDisneyBook;
        public static final int shopPathMagazine = R.string.shopPathMagazine;
        public static final int shopResultsTitle = R.string.shopResultsTitle;
        public static final int shop_path_book = R.string.shop_path_book;
        public static final int shop_path_cartoon = R.string.shop_path_cartoon;
        public static final int shop_path_disney = R.string.shop_path_disney;
        public static final int shop_path_magazine = R.string.shop_path_magazine;
        public static final int shop_path_novel = R.string.shop_path_novel;
        public static final int shopping_cart = R.string.shopping_cart;
        public static final int shopping_cart_empty = R.string.shopping_cart_empty;
        public static final int signInSuccessTitle = R.string.signInSuccessTitle;
        public static final int skillLaneErrorMessage = R.string.skillLaneErrorMessage;
        public static final int skilllane_course_title = R.string.skilllane_course_title;
        public static final int sort_newest = R.string.sort_newest;
        public static final int sort_popular = R.string.sort_popular;
        public static final int storageFolder = R.string.storageFolder;
        public static final int submit_feedback = R.string.submit_feedback;
        public static final int subscription_load_failed = R.string.subscription_load_failed;
        public static final int subscription_note = R.string.subscription_note;
        public static final int subscription_started = R.string.subscription_started;
        public static final int subscription_tab_magazines = R.string.subscription_tab_magazines;
        public static final int subscription_tab_settings = R.string.subscription_tab_settings;
        /**
         * Support contact strings, matching BoolRes show_email, show_hotline and show_phone by
         * name.
         */
        public static final int support_email = R.string.support_email;
        public static final int support_hotline = R.string.support_hotline;
        public static final int support_phone = R.string.support_phone;
        /**
         * tab_category and tab_categories, like tab_top_chart and tab_top_charts, are separate
         * strings differing by one letter.
         */
        public static final int tab_all_library = R.string.tab_all_library;
        public static final int tab_audio = R.string.tab_audio;
        public static final int tab_book = R.string.tab_book;
        public static final int tab_categories = R.string.tab_categories;
        public static final int tab_category = R.string.tab_category;
        public static final int tab_current_package = R.string.tab_current_package;
        public static final int tab_featured = R.string.tab_featured;
        public static final int tab_following = R.string.tab_following;
        public static final int tab_library = R.string.tab_library;
        public static final int tab_magazine = R.string.tab_magazine;
        public static final int tab_my_packages = R.string.tab_my_packages;
        public static final int tab_new_release = R.string.tab_new_release;
        public static final int tab_newspaper = R.string.tab_newspaper;
        public static final int tab_other = R.string.tab_other;
        public static final int tab_store = R.string.tab_store;
        public static final int tab_top_chart = R.string.tab_top_chart;
        public static final int tab_top_charts = R.string.tab_top_charts;
        public static final int terms_of_service = R.string.terms_of_service;
        public static final int text_no_result = R.string.text_no_result;
        public static final int thank_you = R.string.thank_you;
        public static final int time_left_prefix = R.string.time_left_prefix;
        public static final int time_up_extend_message = R.string.time_up_extend_message;
        public static final int time_up_message = R.string.time_up_message;
        public static final int title_audio = R.string.title_audio;
        public static final int title_book = R.string.title_book;
        public static final int title_magazine = R.string.title_magazine;
        public static final int title_newspaper = R.string.title_newspaper;
        public static final int trackingCatalogName = R.string.trackingCatalogName;
        public static final int trial_redeemed_title = R.string.trial_redeemed_title;
        /**
         * txt_share_intro, txt_share_middle and txt_share_suffix are three separate share pieces
         * beside the per-target share strings.
         */
        public static final int txt_add_to_library = R.string.txt_add_to_library;
        public static final int txt_listen_now = R.string.txt_listen_now;
        public static final int txt_loading = R.string.txt_loading;
        public static final int txt_pause_sample = R.string.txt_pause_sample;
        public static final int txt_play_pdf_sample = R.string.txt_play_pdf_sample;
        public static final int txt_play_sample = R.string.txt_play_sample;
        public static final int txt_read_now = R.string.txt_read_now;
        public static final int txt_remove_from_library = R.string.txt_remove_from_library;
        public static final int txt_share_email = R.string.txt_share_email;
        public static final int txt_share_facebook = R.string.txt_share_facebook;
        public static final int txt_share_intro = R.string.txt_share_intro;
        public static final int txt_share_line = R.string.txt_share_line;
        public static final int txt_share_message = R.string.txt_share_message;
        public static final int txt_share_middle = R.string.txt_share_middle;
        public static final int txt_share_suffix = R.string.txt_share_suffix;
        public static final int txt_share_twitter = R.string.txt_share_twitter;
        public static final int txt_subscribe = R.string.txt_subscribe;
        public static final int txt_unsubscribe = R.string.txt_unsubscribe;
        public static final int u1 = R.string.u1;
        public static final int updating_library = R.string.updating_library;
        public static final int user_key = R.string.user_key;
        public static final int va = R.string.va;
        public static final int view_cart = R.string.view_cart;
        public static final int wa = R.string.wa;
        public static final int z2 = R.string.z2;
    }

    /**
     * Same id as StringIds.progress_message.
     */
    public static final class StringRes {
        private StringRes() {
        }

        public static final int progress_message = R.string.progress_message;
    }

    /**
     * Three more string ids; textShowLoading adds to the loading strings in StringIds.
     */
    public static final class Strings {
        private Strings() {
        }

        public static final int authorLabel = R.string.authorLabel;
        public static final int publisherLabel = R.string.publisherLabel;
        public static final int textShowLoading = R.string.textShowLoading;
    }

    /**
     * ExpandableTextView is the attribute array passed to obtainStyledAttributes(attrs,
     * ExpandableTextView); the TypedArray that call returns has to be recycled once read.
     */
    public static final class StyleableIds {
        private StyleableIds() {
        }

        public static final int[] ExpandableTextView = R.styleable.ExpandableTextView;
        /**
         * An index into that TypedArray, not an attribute id: a.getInt(TrimLength, fallback) reads
         * the trimLength attribute, while the same index on another styleable's array reads some
         * other attribute.
         */
        public static final int TrimLength = R.styleable.ExpandableTextView_trimLength;
    }

    /**
     * Style ids, passed for example to TextViewCompat.setTextAppearance or a dialog's theme
     * argument. BUTTON_TEXT has six variants: LEGACY, NEW, NEW_SELECTED, NORMAL, SELECTED and
     * SELECTED_LEGACY, each a separate style.
     */
    public static final class StyleIds {
        private StyleIds() {
        }

        public static final int A = R.style.A;
        public static final int BUTTON_TEXT = R.style.BUTTON_TEXT;
        public static final int BUTTON_TEXT_LEGACY = R.style.BUTTON_TEXT_LEGACY;
        public static final int BUTTON_TEXT_NEW = R.style.BUTTON_TEXT_NEW;
        public static final int BUTTON_TEXT_NEW_SELECTED = R.style.BUTTON_TEXT_NEW_SELECTED;
        public static final int BUTTON_TEXT_NORMAL = R.style.BUTTON_TEXT_NORMAL;
        public static final int BUTTON_TEXT_SELECTED = R.style.BUTTON_TEXT_SELECTED;
        public static final int BUTTON_TEXT_SELECTED_LEGACY = R.style.BUTTON_TEXT_SELECTED_LEGACY;
        /**
         * DIALOG_STYLE, DIALOG_THEME and dialog_theme are three separate styles, and
         * StyleRes.dialogTheme and ThemeIds.alert_dialog_theme are two more.
         */
        public static final int DIALOG_STYLE = R.style.DIALOG_STYLE;
        public static final int DIALOG_THEME = R.style.DIALOG_THEME;
        public static final int U = R.style.U;
        public static final int W = R.style.W;
        public static final int dialog_theme = R.style.dialog_theme;
        public static final int loading_dialog = R.style.loading_dialog;
        public static final int price_dialog = R.style.price_dialog;
        /**
         * Four sort button text styles: plain and alternate, each with a selected version;
         * DrawableRes has sortButtonBackground and sortButtonSelectedBackground beside them.
         */
        public static final int sortButtonText = R.style.sortButtonText;
        public static final int sortButtonTextAlternate = R.style.sortButtonTextAlternate;
        public static final int sortButtonTextAlternateSelected = R.style.sortButtonTextAlternateSelected;
        public static final int sortButtonTextSelected = R.style.sortButtonTextSelected;
        public static final int z = R.style.z;
    }

    /**
     * Three pairs of tab text styles, tabText, tabTextTablet and tab_text_, each with a selected
     * version. StyleRes.tab_text_normal is an R.style id while ColorRes.tab_text_normal is an
     * R.color id, so the two share a name but not a value.
     */
    public static final class StyleRes {
        private StyleRes() {
        }

        /**
         * closeableDialogTheme and timedMessageDialogTheme share their names with
         * LayoutIds.closeableDialog and timedMessageDialog.
         */
        public static final int closeableDialogTheme = R.style.closeableDialogTheme;
        public static final int dialogTheme = R.style.dialogTheme;
        /**
         * A text appearance style, distinct from the TextIds style and from the tab text styles.
         */
        public static final int expandedTitleAppearance = R.style.expandedTitleAppearance;
        public static final int guideDialogTheme = R.style.guideDialogTheme;
        public static final int styleNone = R.style.styleNone;
        public static final int styleSorted = R.style.styleSorted;
        public static final int tabText = R.style.tabText;
        public static final int tabTextSelected = R.style.tabTextSelected;
        public static final int tabTextTablet = R.style.tabTextTablet;
        public static final int tabTextTabletSelected = R.style.tabTextTabletSelected;
        public static final int tab_text_normal = R.style.tab_text_normal;
        public static final int tab_text_selected = R.style.tab_text_selected;
        public static final int timedMessageDialogTheme = R.style.timedMessageDialogTheme;
        public static final int webViewTheme = R.style.webViewTheme;
    }

    /**
     * Two more style ids; search_dialog_theme shares its name with LayoutIds.search_dialog.
     */
    public static final class Styles {
        private Styles() {
        }

        public static final int registered_devices_dialog = R.style.registered_devices_dialog;
        public static final int search_dialog_theme = R.style.search_dialog_theme;
    }

    /**
     * Holds a style id (R.style), not a string, so it is applied as a text appearance rather than
     * read with getString.
     */
    public static final class TextIds {
        private TextIds() {
        }

        public static final int searchDialogTitle = R.style.searchDialogTitle;
    }

    /**
     * A theme id, for example for new AlertDialog.Builder(context, ThemeIds.alert_dialog_theme).
     */
    public static final class ThemeIds {
        private ThemeIds() {
        }

        public static final int alert_dialog_theme = R.style.alert_dialog_theme;
    }

    /**
     * View ids, found with findViewById(id), which returns null when no view in the searched
     * hierarchy carries that id. One id can appear in many layouts, so finding it does not tell
     * which layout is showing. Names differing only in case or style are separate ids, such as
     * ACTION_BUTTON and actionButton, or cancelButton and cancel_button.
     */
    public static final class ViewIds {
        private ViewIds() {
        }

        /**
         * ACTION_BUTTON, ACTION_ICON and ACTION_LAYOUT are separate ids from actionButton,
         * actionIcon and actionLayout further down.
         */
        public static final int ACTION_BUTTON = R.id.ACTION_BUTTON;
        public static final int ACTION_ICON = R.id.ACTION_ICON;
        public static final int ACTION_LAYOUT = R.id.ACTION_LAYOUT;
        public static final int APP_BAR = R.id.APP_BAR;
        public static final int BANNER_IMAGE = R.id.BANNER_IMAGE;
        public static final int BOOK_FRAGMENT_CONTAINER = R.id.BOOK_FRAGMENT_CONTAINER;
        public static final int BOOK_HOLDER_CONTAINER = R.id.BOOK_HOLDER_CONTAINER;
        public static final int Bb = R.id.Bb;
        public static final int Bh = R.id.Bh;
        public static final int Bo = R.id.Bo;
        public static final int CANCEL_BUTTON = R.id.CANCEL_BUTTON;
        public static final int COLLAPSING_TOOLBAR = R.id.COLLAPSING_TOOLBAR;
        public static final int CONFIRM_BUTTON = R.id.CONFIRM_BUTTON;
        public static final int CONSENT_TEXT = R.id.CONSENT_TEXT;
        public static final int COVER = R.id.COVER;
        public static final int COVER_IMAGE = R.id.COVER_IMAGE;
        public static final int COVER_VIEW = R.id.COVER_VIEW;
        public static final int E0 = R.id.E0;
        public static final int EMPTY_VIEW = R.id.EMPTY_VIEW;
        public static final int EXPLORE_CONTAINER = R.id.EXPLORE_CONTAINER;
        public static final int EXPLORE_TITLE = R.id.EXPLORE_TITLE;
        public static final int F0 = R.id.F0;
        public static final int FOLLOW_LAYOUT = R.id.FOLLOW_LAYOUT;
        public static final int FOLLOW_TEXT = R.id.FOLLOW_TEXT;
        public static final int Fh = R.id.Fh;
        public static final int G0 = R.id.G0;
        public static final int GRID = R.id.GRID;
        public static final int H0 = R.id.H0;
        public static final int HEADER_CONTAINER = R.id.HEADER_CONTAINER;
        public static final int HEADER_ICON = R.id.HEADER_ICON;
        public static final int HEADER_IMAGE = R.id.HEADER_IMAGE;
        public static final int HEADER_LAYOUT = R.id.HEADER_LAYOUT;
        public static final int HOLDER_CONTAINER = R.id.HOLDER_CONTAINER;
        public static final int ICON_IMAGE = R.id.ICON_IMAGE;
        public static final int Io = R.id.Io;
        public static final int Jo = R.id.Jo;
        public static final int K1 = R.id.K1;
        public static final int L1 = R.id.L1;
        public static final int L7 = R.id.L7;
        public static final int M1 = R.id.M1;
        public static final int MAGAZINE_FRAGMENT_CONTAINER = R.id.MAGAZINE_FRAGMENT_CONTAINER;
        public static final int MAGAZINE_HOLDER_CONTAINER = R.id.MAGAZINE_HOLDER_CONTAINER;
        public static final int MENU_SEARCH = R.id.MENU_SEARCH;
        public static final int MESSAGE_VIEW = R.id.MESSAGE_VIEW;
        public static final int NAME_TEXT = R.id.NAME_TEXT;
        public static final int PROGRESS = R.id.PROGRESS;
        public static final int PROGRESS_BAR = R.id.PROGRESS_BAR;
        public static final int READ_LAYOUT = R.id.READ_LAYOUT;
        public static final int RECYCLER_VIEW = R.id.RECYCLER_VIEW;
        public static final int SELECTED_ICON = R.id.SELECTED_ICON;
        /**
         * Three separate sets of four sort buttons: SORT_BUTTON_1 to SORT_BUTTON_4,
         * SORT_BUTTON_ONE to SORT_BUTTON_FOUR, and firstSortButton to fourthSortButton;
         * sortDateButton, sortPriceButton, sortRankButton and sortTitleButton are four more.
         */
        public static final int SORT_BUTTON_1 = R.id.SORT_BUTTON_1;
        public static final int SORT_BUTTON_2 = R.id.SORT_BUTTON_2;
        public static final int SORT_BUTTON_3 = R.id.SORT_BUTTON_3;
        public static final int SORT_BUTTON_4 = R.id.SORT_BUTTON_4;
        public static final int SORT_BUTTON_FOUR = R.id.SORT_BUTTON_FOUR;
        public static final int SORT_BUTTON_ONE = R.id.SORT_BUTTON_ONE;
        public static final int SORT_BUTTON_THREE = R.id.SORT_BUTTON_THREE;
        public static final int SORT_BUTTON_TWO = R.id.SORT_BUTTON_TWO;
        public static final int STICKY_LIST = R.id.STICKY_LIST;
        public static final int SUBTITLE_TEXT = R.id.SUBTITLE_TEXT;
        public static final int SWIPE_REFRESH = R.id.SWIPE_REFRESH;
        public static final int Sa = R.id.Sa;
        public static final int T4 = R.id.T4;
        public static final int TITLE = R.id.TITLE;
        public static final int TITLE_TEXT = R.id.TITLE_TEXT;
        public static final int TITLE_VIEW = R.id.TITLE_VIEW;
        public static final int TOOLBAR = R.id.TOOLBAR;
        public static final int VIEW_TOGGLE = R.id.VIEW_TOGGLE;
        public static final int Xg = R.id.Xg;
        public static final int Yg = R.id.Yg;
        public static final int a4 = R.id.a4;
        public static final int about_device_id = R.id.about_device_id;
        public static final int about_header = R.id.about_header;
        public static final int about_licenses = R.id.about_licenses;
        public static final int about_terms = R.id.about_terms;
        public static final int about_version = R.id.about_version;
        public static final int about_website = R.id.about_website;
        public static final int actionButton = R.id.actionButton;
        public static final int actionIcon = R.id.actionIcon;
        public static final int actionLayout = R.id.actionLayout;
        public static final int actionSearch = R.id.actionSearch;
        public static final int addImageButton = R.id.addImageButton;
        public static final int alsoBoughtContainer = R.id.alsoBoughtContainer;
        public static final int alsoBoughtList = R.id.alsoBoughtList;
        public static final int appBar = R.id.appBar;
        /**
         * Six app_ ids whose endings (empty_text, loading_layout, message_list, swipe_refresh,
         * tab_radio, unread_badge) match the six inbox_ ids one for one.
         */
        public static final int app_empty_text = R.id.app_empty_text;
        public static final int app_loading_layout = R.id.app_loading_layout;
        public static final int app_message_list = R.id.app_message_list;
        public static final int app_swipe_refresh = R.id.app_swipe_refresh;
        public static final int app_tab_radio = R.id.app_tab_radio;
        public static final int app_unread_badge = R.id.app_unread_badge;
        public static final int articleContainer = R.id.articleContainer;
        public static final int articleCreatorImage = R.id.articleCreatorImage;
        public static final int articleCreatorName = R.id.articleCreatorName;
        /**
         * Three numbered article images plus articleSingleImage and the articleImageGroup that
         * follows.
         */
        public static final int articleImage1 = R.id.articleImage1;
        public static final int articleImage2 = R.id.articleImage2;
        public static final int articleImage3 = R.id.articleImage3;
        public static final int articleImageGroup = R.id.articleImageGroup;
        public static final int articlePublishedTime = R.id.articlePublishedTime;
        public static final int articleSingleImage = R.id.articleSingleImage;
        public static final int articleTitle = R.id.articleTitle;
        public static final int artistText = R.id.artistText;
        public static final int audioBookListLayout = R.id.audioBookListLayout;
        public static final int audioBrowseStickyListView = R.id.audioBrowseStickyListView;
        public static final int audioCategoriesBookGrid = R.id.audioCategoriesBookGrid;
        public static final int audioCategoriesProgress = R.id.audioCategoriesProgress;
        /**
         * The audio info ids mirror the common info ids named commonCountryText and onward, except
         * that audio has durationText, tab container and tab layout where common has ratingText;
         * the layouts fragmentAudioAboutInformation and fragmentCommonAboutInformation share the
         * same split.
         */
        public static final int audioCountryText = R.id.audioCountryText;
        public static final int audioDateText = R.id.audioDateText;
        public static final int audioDetailTab = R.id.audioDetailTab;
        public static final int audioDurationText = R.id.audioDurationText;
        public static final int audioGenreText = R.id.audioGenreText;
        public static final int audioInfoPanel = R.id.audioInfoPanel;
        public static final int audioInfoTab = R.id.audioInfoTab;
        public static final int audioPublisherText = R.id.audioPublisherText;
        public static final int audioSizeText = R.id.audioSizeText;
        public static final int audioTabContainer = R.id.audioTabContainer;
        public static final int audioTabLayout = R.id.audioTabLayout;
        public static final int audioTitleText = R.id.audioTitleText;
        public static final int audioTypeText = R.id.audioTypeText;
        public static final int audio_widget_container = R.id.audio_widget_container;
        public static final int average_rating = R.id.average_rating;
        public static final int backButton = R.id.backButton;
        public static final int backIssueTab = R.id.backIssueTab;
        public static final int backLayout = R.id.backLayout;
        public static final int back_button = R.id.back_button;
        public static final int background_view = R.id.background_view;
        public static final int badge = R.id.badge;
        public static final int badge_image = R.id.badge_image;
        public static final int badge_layout = R.id.badge_layout;
        public static final int bannerContainer = R.id.bannerContainer;
        public static final int bannerGallery = R.id.bannerGallery;
        public static final int bannerImage = R.id.bannerImage;
        public static final int bannerIndicatorContainer = R.id.bannerIndicatorContainer;
        public static final int bannerLayout = R.id.bannerLayout;
        public static final int bb = R.id.bb;
        public static final int birthdayButton = R.id.birthdayButton;
        public static final int birthdayText = R.id.birthdayText;
        public static final int blurredHeaderImage = R.id.blurredHeaderImage;
        public static final int bookCover = R.id.bookCover;
        public static final int bookGridView = R.id.bookGridView;
        public static final int bookWidgetContainer = R.id.bookWidgetContainer;
        public static final int book_container = R.id.book_container;
        public static final int book_cover = R.id.book_cover;
        public static final int book_description = R.id.book_description;
        public static final int book_progress = R.id.book_progress;
        public static final int book_selected_layout = R.id.book_selected_layout;
        public static final int book_subtitle = R.id.book_subtitle;
        public static final int book_title = R.id.book_title;
        public static final int book_widget_container = R.id.book_widget_container;
        public static final int browseEmpty = R.id.browseEmpty;
        public static final int browseSpinner = R.id.browseSpinner;
        public static final int browseSwipeRefresh = R.id.browseSwipeRefresh;
        public static final int browse_empty = R.id.browse_empty;
        public static final int browse_item_title = R.id.browse_item_title;
        public static final int browse_list = R.id.browse_list;
        public static final int browse_list_container = R.id.browse_list_container;
        public static final int browse_options_layout = R.id.browse_options_layout;
        public static final int browse_progress = R.id.browse_progress;
        public static final int browse_spinner = R.id.browse_spinner;
        public static final int btnAction = R.id.btnAction;
        public static final int btnCancel = R.id.btnCancel;
        public static final int btnOK = R.id.btnOK;
        public static final int btn_apply = R.id.btn_apply;
        public static final int btn_buy = R.id.btn_buy;
        public static final int btn_connect_facebook = R.id.btn_connect_facebook;
        public static final int btn_remove = R.id.btn_remove;
        public static final int buffetButton = R.id.buffetButton;
        public static final int buffet_button = R.id.buffet_button;
        public static final int buttonsLayout = R.id.buttonsLayout;
        public static final int buyProgressBar = R.id.buyProgressBar;
        public static final int buyWebView = R.id.buyWebView;
        public static final int buy_package_layout = R.id.buy_package_layout;
        public static final int cancelButton = R.id.cancelButton;
        public static final int cancel_button = R.id.cancel_button;
        public static final int card_container = R.id.card_container;
        public static final int chapter_list = R.id.chapter_list;
        public static final int child_icon = R.id.child_icon;
        public static final int child_subtitle = R.id.child_subtitle;
        public static final int child_title = R.id.child_title;
        public static final int clearButton = R.id.clearButton;
        public static final int clearCacheButton = R.id.clearCacheButton;
        public static final int clickArea = R.id.clickArea;
        public static final int closeButton = R.id.closeButton;
        public static final int close_button = R.id.close_button;
        public static final int code_input = R.id.code_input;
        public static final int collapsingToolbar = R.id.collapsingToolbar;
        public static final int commonCountryText = R.id.commonCountryText;
        public static final int commonDateText = R.id.commonDateText;
        public static final int commonDetailTab = R.id.commonDetailTab;
        public static final int commonGenreText = R.id.commonGenreText;
        public static final int commonInfoPanel = R.id.commonInfoPanel;
        public static final int commonInfoTab = R.id.commonInfoTab;
        public static final int commonPublisherText = R.id.commonPublisherText;
        public static final int commonRatingText = R.id.commonRatingText;
        public static final int commonSizeText = R.id.commonSizeText;
        public static final int commonTitleText = R.id.commonTitleText;
        public static final int commonTypeText = R.id.commonTypeText;
        public static final int confirmButton = R.id.confirmButton;
        public static final int confirmPasswordInput = R.id.confirmPasswordInput;
        public static final int confirm_button = R.id.confirm_button;
        public static final int confirm_password_input = R.id.confirm_password_input;
        public static final int connectButton = R.id.connectButton;
        /**
         * consentCheckBox and consent_checkbox are two separate ids.
         */
        public static final int consentCheckBox = R.id.consentCheckBox;
        public static final int consent_checkbox = R.id.consent_checkbox;
        public static final int consent_layout = R.id.consent_layout;
        public static final int consent_message = R.id.consent_message;
        public static final int contact_email = R.id.contact_email;
        public static final int container = R.id.container;
        public static final int contentContainer = R.id.contentContainer;
        public static final int contentLayout = R.id.contentLayout;
        public static final int contentList = R.id.contentList;
        public static final int contentTypeSpinner = R.id.contentTypeSpinner;
        public static final int content_area = R.id.content_area;
        public static final int content_container = R.id.content_container;
        public static final int cover = R.id.cover;
        public static final int coverImage = R.id.coverImage;
        public static final int cover_image = R.id.cover_image;
        public static final int currency_text = R.id.currency_text;
        public static final int d = R.id.d;
        public static final int date = R.id.date;
        public static final int date_text = R.id.date_text;
        public static final int descriptionText = R.id.descriptionText;
        public static final int description_container = R.id.description_container;
        public static final int description_image = R.id.description_image;
        public static final int description_text = R.id.description_text;
        public static final int description_title = R.id.description_title;
        public static final int detail = R.id.detail;
        public static final int detailContainer = R.id.detailContainer;
        public static final int detailInput = R.id.detailInput;
        public static final int detailText = R.id.detailText;
        public static final int details_layout = R.id.details_layout;
        /**
         * Five device_ ids, matching LayoutIds.item_registered_device by name.
         */
        public static final int device_id = R.id.device_id;
        public static final int device_last_used = R.id.device_last_used;
        public static final int device_name = R.id.device_name;
        public static final int device_remove = R.id.device_remove;
        public static final int device_version = R.id.device_version;
        public static final int dialogLayout = R.id.dialogLayout;
        public static final int discountIcon = R.id.discountIcon;
        public static final int discountLabel = R.id.discountLabel;
        public static final int discount_label = R.id.discount_label;
        public static final int divider = R.id.divider;
        public static final int dot_container = R.id.dot_container;
        public static final int durationText = R.id.durationText;
        public static final int ec = R.id.ec;
        public static final int edt_discount_code = R.id.edt_discount_code;
        public static final int emailContainer = R.id.emailContainer;
        public static final int emailInput = R.id.emailInput;
        public static final int emailRow = R.id.emailRow;
        public static final int emailText = R.id.emailText;
        public static final int email_input = R.id.email_input;
        public static final int email_row = R.id.email_row;
        public static final int emptyLibraryContainer = R.id.emptyLibraryContainer;
        public static final int emptyLibraryDescription = R.id.emptyLibraryDescription;
        public static final int emptyLibraryRestoreButton = R.id.emptyLibraryRestoreButton;
        public static final int emptyLibraryShopButton = R.id.emptyLibraryShopButton;
        public static final int emptyLibraryUpdateButton = R.id.emptyLibraryUpdateButton;
        public static final int emptyText = R.id.emptyText;
        public static final int empty_layout = R.id.empty_layout;
        public static final int empty_text = R.id.empty_text;
        public static final int empty_view = R.id.empty_view;
        public static final int error_text = R.id.error_text;
        public static final int expire_date_text = R.id.expire_date_text;
        public static final int explore_badge = R.id.explore_badge;
        public static final int explore_icon = R.id.explore_icon;
        public static final int explore_name = R.id.explore_name;
        public static final int explore_pager = R.id.explore_pager;
        public static final int explore_tab_strip = R.id.explore_tab_strip;
        public static final int facebookLayout = R.id.facebookLayout;
        public static final int facebookLink = R.id.facebookLink;
        public static final int fc = R.id.fc;
        public static final int feedback_row = R.id.feedback_row;
        public static final int femaleRadio = R.id.femaleRadio;
        public static final int filter_layout = R.id.filter_layout;
        /**
         * A first and second filter, each with a layout and a text id.
         */
        public static final int firstFilterLayout = R.id.firstFilterLayout;
        public static final int firstFilterText = R.id.firstFilterText;
        public static final int firstNameInput = R.id.firstNameInput;
        public static final int firstSortButton = R.id.firstSortButton;
        public static final int first_open_description = R.id.first_open_description;
        public static final int first_price_item = R.id.first_price_item;
        public static final int followAvatarImage = R.id.followAvatarImage;
        public static final int followButton = R.id.followButton;
        public static final int followLayout = R.id.followLayout;
        public static final int followListButton = R.id.followListButton;
        public static final int followNameText = R.id.followNameText;
        public static final int followProgress = R.id.followProgress;
        public static final int followRecyclerView = R.id.followRecyclerView;
        public static final int followText = R.id.followText;
        public static final int follow_background = R.id.follow_background;
        public static final int follow_button = R.id.follow_button;
        public static final int follow_label = R.id.follow_label;
        public static final int follow_progress = R.id.follow_progress;
        public static final int forgotPasswordLink = R.id.forgotPasswordLink;
        public static final int formatListView = R.id.formatListView;
        public static final int fourthSortButton = R.id.fourthSortButton;
        public static final int freemiumFooter = R.id.freemiumFooter;
        public static final int freemiumIcon = R.id.freemiumIcon;
        public static final int freemiumTime = R.id.freemiumTime;
        public static final int freemiumTitle = R.id.freemiumTitle;
        public static final int gallery = R.id.gallery;
        public static final int galleryGrid = R.id.galleryGrid;
        public static final int galleryList = R.id.galleryList;
        public static final int genderGroup = R.id.genderGroup;
        public static final int gridView = R.id.gridView;
        public static final int grid_container = R.id.grid_container;
        public static final int grid_view = R.id.grid_view;
        public static final int group_title = R.id.group_title;
        public static final int guideBook = R.id.guideBook;
        public static final int guideCongratulation = R.id.guideCongratulation;
        public static final int guideContainer = R.id.guideContainer;
        /**
         * Two numbered guide descriptions, while the guide strings are named First to Third.
         */
        public static final int guideDescription1 = R.id.guideDescription1;
        public static final int guideDescription2 = R.id.guideDescription2;
        public static final int guideDevice = R.id.guideDevice;
        public static final int guideDots = R.id.guideDots;
        public static final int guideImage = R.id.guideImage;
        public static final int guidePager = R.id.guidePager;
        public static final int guideTitle = R.id.guideTitle;
        public static final int h4 = R.id.h4;
        public static final int has_package_message = R.id.has_package_message;
        public static final int headerContainer = R.id.headerContainer;
        public static final int headerImage = R.id.headerImage;
        public static final int headerLayout = R.id.headerLayout;
        public static final int headerTitle = R.id.headerTitle;
        public static final int header_image = R.id.header_image;
        public static final int header_letter = R.id.header_letter;
        public static final int header_text = R.id.header_text;
        public static final int header_title = R.id.header_title;
        public static final int hintLink = R.id.hintLink;
        public static final int horizontalListContainer = R.id.horizontalListContainer;
        public static final int horizontalListView = R.id.horizontalListView;
        public static final int horizontal_list = R.id.horizontal_list;
        public static final int hotline_row = R.id.hotline_row;
        public static final int icon_image = R.id.icon_image;
        public static final int id = R.id.id;
        public static final int image = R.id.image;
        public static final int imgFlag = R.id.imgFlag;
        public static final int imgSelected = R.id.imgSelected;
        public static final int img_cover = R.id.img_cover;
        public static final int img_item_cover = R.id.img_item_cover;
        public static final int img_logo = R.id.img_logo;
        public static final int img_mag_type = R.id.img_mag_type;
        public static final int img_payment_method = R.id.img_payment_method;
        /**
         * Mirror of the app_ ids above, one for one.
         */
        public static final int inbox_empty_text = R.id.inbox_empty_text;
        public static final int inbox_loading_layout = R.id.inbox_loading_layout;
        public static final int inbox_message_list = R.id.inbox_message_list;
        public static final int inbox_swipe_refresh = R.id.inbox_swipe_refresh;
        public static final int inbox_tab_radio = R.id.inbox_tab_radio;
        public static final int inbox_unread_badge = R.id.inbox_unread_badge;
        public static final int indicatorContainer = R.id.indicatorContainer;
        public static final int infoOkButton = R.id.infoOkButton;
        public static final int instructor_image = R.id.instructor_image;
        public static final int instructor_name = R.id.instructor_name;
        public static final int issueListContainer = R.id.issueListContainer;
        public static final int issueThumbnail = R.id.issueThumbnail;
        public static final int issueTitle = R.id.issueTitle;
        public static final int itemContainer = R.id.itemContainer;
        public static final int item_container = R.id.item_container;
        public static final int item_label = R.id.item_label;
        public static final int item_progress = R.id.item_progress;
        public static final int item_title = R.id.item_title;
        public static final int kc = R.id.kc;
        public static final int label_container = R.id.label_container;
        public static final int label_text = R.id.label_text;
        public static final int lastNameInput = R.id.lastNameInput;
        public static final int laterText = R.id.laterText;
        public static final int layout_other_payment = R.id.layout_other_payment;
        public static final int layout_other_payment_channel = R.id.layout_other_payment_channel;
        public static final int lc = R.id.lc;
        public static final int learn_button = R.id.learn_button;
        public static final int linkText = R.id.linkText;
        public static final int listLayout = R.id.listLayout;
        public static final int listRecyclerView = R.id.listRecyclerView;
        public static final int list_container = R.id.list_container;
        public static final int list_items = R.id.list_items;
        public static final int list_payment_gateway = R.id.list_payment_gateway;
        public static final int ll_bottom_layout = R.id.ll_bottom_layout;
        public static final int loadingBar = R.id.loadingBar;
        public static final int loadingCancelButton = R.id.loadingCancelButton;
        public static final int loadingCloseButton = R.id.loadingCloseButton;
        public static final int loadingLayout = R.id.loadingLayout;
        public static final int loadingProgress = R.id.loadingProgress;
        public static final int loading_image = R.id.loading_image;
        public static final int loading_layout = R.id.loading_layout;
        public static final int loading_progress = R.id.loading_progress;
        public static final int loading_text = R.id.loading_text;
        public static final int loginButton = R.id.loginButton;
        public static final int logo_image = R.id.logo_image;
        public static final int magazineWidgetContainer = R.id.magazineWidgetContainer;
        public static final int magazine_selected_layout = R.id.magazine_selected_layout;
        public static final int magazine_widget_container = R.id.magazine_widget_container;
        public static final int maleRadio = R.id.maleRadio;
        public static final int mc = R.id.mc;
        public static final int mediaRecyclerView = R.id.mediaRecyclerView;
        public static final int menuButton = R.id.menuButton;
        public static final int menu_item_container = R.id.menu_item_container;
        public static final int menu_item_icon = R.id.menu_item_icon;
        public static final int menu_recycler = R.id.menu_recycler;
        public static final int menu_title = R.id.menu_title;
        public static final int message = R.id.message;
        public static final int messageContainer = R.id.messageContainer;
        public static final int messageText = R.id.messageText;
        public static final int message_body = R.id.message_body;
        public static final int message_date = R.id.message_date;
        public static final int message_header = R.id.message_header;
        public static final int message_image = R.id.message_image;
        public static final int message_image_container = R.id.message_image_container;
        public static final int message_placeholder = R.id.message_placeholder;
        public static final int message_subtitle = R.id.message_subtitle;
        public static final int message_switcher = R.id.message_switcher;
        /**
         * mobileInput, mobile_number_edit and mobile_number_input are three separate ids.
         */
        public static final int mobileInput = R.id.mobileInput;
        public static final int mobile_number_edit = R.id.mobile_number_edit;
        public static final int mobile_number_input = R.id.mobile_number_input;
        public static final int moreButton = R.id.moreButton;
        public static final int more_label = R.id.more_label;
        public static final int myFollowGrid = R.id.myFollowGrid;
        public static final int nameInput = R.id.nameInput;
        public static final int name_text = R.id.name_text;
        public static final int nc = R.id.nc;
        public static final int nd = R.id.nd;
        public static final int negativeButton = R.id.negativeButton;
        public static final int newReleaseGrid = R.id.newReleaseGrid;
        public static final int new_password_input = R.id.new_password_input;
        public static final int newsSubtitle = R.id.newsSubtitle;
        public static final int newspaper_widget_container = R.id.newspaper_widget_container;
        public static final int nextLink = R.id.nextLink;
        public static final int noDataText = R.id.noDataText;
        public static final int no_package_message = R.id.no_package_message;
        public static final int notificationIcon = R.id.notificationIcon;
        public static final int notificationList = R.id.notificationList;
        public static final int o9 = R.id.o9;
        public static final int oc = R.id.oc;
        public static final int old_password_input = R.id.old_password_input;
        public static final int otherIssueRecycler = R.id.otherIssueRecycler;
        public static final int otp_edit = R.id.otp_edit;
        public static final int otp_title = R.id.otp_title;
        public static final int overall_rating_bar = R.id.overall_rating_bar;
        public static final int p6 = R.id.p6;
        public static final int package_description = R.id.package_description;
        public static final int package_detail = R.id.package_detail;
        public static final int package_divider = R.id.package_divider;
        public static final int package_header = R.id.package_header;
        public static final int package_icon = R.id.package_icon;
        public static final int package_image = R.id.package_image;
        public static final int package_list_area = R.id.package_list_area;
        public static final int package_name = R.id.package_name;
        public static final int package_name_item = R.id.package_name_item;
        public static final int package_supported = R.id.package_supported;
        public static final int pageProgress = R.id.pageProgress;
        public static final int pager = R.id.pager;
        public static final int passwordInput = R.id.passwordInput;
        public static final int passwordRow = R.id.passwordRow;
        public static final int period_text = R.id.period_text;
        public static final int phoneContainer = R.id.phoneContainer;
        public static final int phoneInput = R.id.phoneInput;
        public static final int phoneText = R.id.phoneText;
        public static final int phone_row = R.id.phone_row;
        public static final int playIcon = R.id.playIcon;
        public static final int player_container = R.id.player_container;
        public static final int player_frame = R.id.player_frame;
        public static final int positiveButton = R.id.positiveButton;
        public static final int preview_image = R.id.preview_image;
        public static final int priceText = R.id.priceText;
        public static final int price_list = R.id.price_list;
        public static final int price_switcher = R.id.price_switcher;
        public static final int price_text = R.id.price_text;
        public static final int primary_header = R.id.primary_header;
        public static final int primary_list = R.id.primary_list;
        /**
         * privacyLink, privacyLinkA and privacyLinkB are three separate ids, like the termsLink
         * trio further down.
         */
        public static final int privacyLink = R.id.privacyLink;
        public static final int privacyLinkA = R.id.privacyLinkA;
        public static final int privacyLinkB = R.id.privacyLinkB;
        public static final int productList = R.id.productList;
        public static final int progressBar = R.id.progressBar;
        public static final int progress_bar = R.id.progress_bar;
        public static final int promotionCard = R.id.promotionCard;
        public static final int promotionExpiry = R.id.promotionExpiry;
        public static final int promotionImage = R.id.promotionImage;
        public static final int promotionSubtitle = R.id.promotionSubtitle;
        public static final int promotion_code_input = R.id.promotion_code_input;
        public static final int promotion_code_label = R.id.promotion_code_label;
        public static final int promotion_text = R.id.promotion_text;
        public static final int purchaseLogList = R.id.purchaseLogList;
        public static final int purchase_progress = R.id.purchase_progress;
        public static final int purchase_subtitle = R.id.purchase_subtitle;
        public static final int purchase_title = R.id.purchase_title;
        public static final int radioOnetime = R.id.radioOnetime;
        public static final int radioRegular = R.id.radioRegular;
        /**
         * Five rating counts numbered 1 to 5; overall_rating_bar, average_rating and total_ratings
         * are other rating views.
         */
        public static final int rate1_count = R.id.rate1_count;
        public static final int rate2_count = R.id.rate2_count;
        public static final int rate3_count = R.id.rate3_count;
        public static final int rate4_count = R.id.rate4_count;
        public static final int rate5_count = R.id.rate5_count;
        public static final int ratingBar = R.id.ratingBar;
        public static final int read_terms_text = R.id.read_terms_text;
        public static final int recyclerView = R.id.recyclerView;
        public static final int recycler_view = R.id.recycler_view;
        public static final int refill_button_layout = R.id.refill_button_layout;
        public static final int refreshLayout = R.id.refreshLayout;
        public static final int registerButton = R.id.registerButton;
        /**
         * Six registered_devices_ ids, matching LayoutIds.dialog_registered_devices by name.
         */
        public static final int registered_devices_close = R.id.registered_devices_close;
        public static final int registered_devices_empty = R.id.registered_devices_empty;
        public static final int registered_devices_footer = R.id.registered_devices_footer;
        public static final int registered_devices_list = R.id.registered_devices_list;
        public static final int registered_devices_progress = R.id.registered_devices_progress;
        public static final int registered_devices_toolbar = R.id.registered_devices_toolbar;
        public static final int relatedIssueTab = R.id.relatedIssueTab;
        public static final int remaining_text = R.id.remaining_text;
        public static final int resultContainer = R.id.resultContainer;
        public static final int resultCountText = R.id.resultCountText;
        public static final int review_close_button = R.id.review_close_button;
        public static final int review_counter_text = R.id.review_counter_text;
        public static final int review_info = R.id.review_info;
        public static final int review_list = R.id.review_list;
        public static final int review_rating = R.id.review_rating;
        public static final int review_rating_bar = R.id.review_rating_bar;
        public static final int review_subject = R.id.review_subject;
        public static final int review_text = R.id.review_text;
        public static final int review_text_input = R.id.review_text_input;
        public static final int review_title = R.id.review_title;
        public static final int reviewer_name_input = R.id.reviewer_name_input;
        public static final int root_layout = R.id.root_layout;
        public static final int row_list = R.id.row_list;
        /**
         * head, list and tail ids matching LayoutIds activity_sample_buy and item_sample_buy by
         * name.
         */
        public static final int sample_buy_head = R.id.sample_buy_head;
        public static final int sample_buy_list = R.id.sample_buy_list;
        public static final int sample_buy_tail = R.id.sample_buy_tail;
        public static final int save_button = R.id.save_button;
        public static final int searchButton = R.id.searchButton;
        public static final int searchInput = R.id.searchInput;
        public static final int searchResultList = R.id.searchResultList;
        public static final int search_button = R.id.search_button;
        public static final int search_category = R.id.search_category;
        public static final int search_clear = R.id.search_clear;
        public static final int search_close = R.id.search_close;
        public static final int search_grid = R.id.search_grid;
        public static final int search_input = R.id.search_input;
        public static final int search_title = R.id.search_title;
        public static final int secondFilterLayout = R.id.secondFilterLayout;
        public static final int secondFilterText = R.id.secondFilterText;
        public static final int secondSortButton = R.id.secondSortButton;
        public static final int second_price_item = R.id.second_price_item;
        public static final int secondaryClickArea = R.id.secondaryClickArea;
        public static final int secondaryCover = R.id.secondaryCover;
        public static final int secondarySubtitle = R.id.secondarySubtitle;
        public static final int secondaryTitle = R.id.secondaryTitle;
        public static final int secondary_header = R.id.secondary_header;
        public static final int secondary_list = R.id.secondary_list;
        public static final int section_title = R.id.section_title;
        public static final int seeAllButton = R.id.seeAllButton;
        public static final int seeAllText = R.id.seeAllText;
        public static final int select_all_button = R.id.select_all_button;
        public static final int send_otp_button = R.id.send_otp_button;
        public static final int separator = R.id.separator;
        /**
         * Setting row ids, matching the setting layouts in LayoutIds by name.
         */
        public static final int setting_click_area = R.id.setting_click_area;
        public static final int setting_counter = R.id.setting_counter;
        public static final int setting_description = R.id.setting_description;
        public static final int setting_icon = R.id.setting_icon;
        public static final int setting_info_icon = R.id.setting_info_icon;
        public static final int setting_item = R.id.setting_item;
        public static final int setting_item_detail = R.id.setting_item_detail;
        public static final int setting_item_submenu = R.id.setting_item_submenu;
        public static final int setting_item_subtitle = R.id.setting_item_subtitle;
        public static final int setting_item_title = R.id.setting_item_title;
        public static final int setting_list = R.id.setting_list;
        public static final int setting_title = R.id.setting_title;
        public static final int shopFeatureLayout = R.id.shopFeatureLayout;
        public static final int shop_loading_view = R.id.shop_loading_view;
        public static final int showMoreImage = R.id.showMoreImage;
        public static final int show_more_image = R.id.show_more_image;
        public static final int side_chapter_list = R.id.side_chapter_list;
        public static final int sliding_tabs = R.id.sliding_tabs;
        public static final int slotContainer = R.id.slotContainer;
        public static final int sm = R.id.sm;
        public static final int sortBar = R.id.sortBar;
        public static final int sortButton = R.id.sortButton;
        public static final int sortDateButton = R.id.sortDateButton;
        public static final int sortLabel = R.id.sortLabel;
        public static final int sortMenuList = R.id.sortMenuList;
        public static final int sortPriceButton = R.id.sortPriceButton;
        public static final int sortRankButton = R.id.sortRankButton;
        public static final int sortTitleButton = R.id.sortTitleButton;
        public static final int sort_layout = R.id.sort_layout;
        public static final int sort_text = R.id.sort_text;
        public static final int spin_category = R.id.spin_category;
        public static final int statusText = R.id.statusText;
        public static final int store_link = R.id.store_link;
        public static final int strike_price_text = R.id.strike_price_text;
        public static final int submitButton = R.id.submitButton;
        public static final int submit_button = R.id.submit_button;
        public static final int subscription_content = R.id.subscription_content;
        public static final int subscription_list = R.id.subscription_list;
        public static final int subscription_tab_layout = R.id.subscription_tab_layout;
        public static final int subscription_view_pager = R.id.subscription_view_pager;
        public static final int subtitle = R.id.subtitle;
        public static final int subtitleText = R.id.subtitleText;
        public static final int subtitle_text = R.id.subtitle_text;
        public static final int summary_history_text = R.id.summary_history_text;
        public static final int swFavorite = R.id.swFavorite;
        public static final int swipeContent = R.id.swipeContent;
        public static final int swipeRefresh = R.id.swipeRefresh;
        public static final int swipeRefreshLayout = R.id.swipeRefreshLayout;
        public static final int swipe_refresh = R.id.swipe_refresh;
        public static final int swipe_refresh_layout = R.id.swipe_refresh_layout;
        public static final int switch_number_hint = R.id.switch_number_hint;
        public static final int tabContainer = R.id.tabContainer;
        public static final int tab_layout = R.id.tab_layout;
        public static final int tab_strip = R.id.tab_strip;
        public static final int tabs = R.id.tabs;
        public static final int tag_author = R.id.tag_author;
        public static final int tag_primary_category = R.id.tag_primary_category;
        public static final int tag_publisher = R.id.tag_publisher;
        public static final int tag_secondary_category = R.id.tag_secondary_category;
        public static final int td = R.id.td;
        public static final int term_of_use_text = R.id.term_of_use_text;
        public static final int termsButton = R.id.termsButton;
        public static final int termsLink = R.id.termsLink;
        public static final int termsLinkA = R.id.termsLinkA;
        public static final int termsLinkB = R.id.termsLinkB;
        public static final int termsOkButton = R.id.termsOkButton;
        public static final int termsText = R.id.termsText;
        public static final int terms_checkbox = R.id.terms_checkbox;
        public static final int thirdSortButton = R.id.thirdSortButton;
        public static final int time_bar_layout = R.id.time_bar_layout;
        /**
         * Five time_extending_ ids, matching the freemium time-extending layouts in LayoutIds by
         * name.
         */
        public static final int time_extending_button = R.id.time_extending_button;
        public static final int time_extending_icon = R.id.time_extending_icon;
        public static final int time_extending_price = R.id.time_extending_price;
        public static final int time_extending_time = R.id.time_extending_time;
        public static final int time_extending_title = R.id.time_extending_title;
        public static final int time_left_text = R.id.time_left_text;
        public static final int title = R.id.title;
        public static final int titleContainer = R.id.titleContainer;
        public static final int titleInput = R.id.titleInput;
        public static final int titleText = R.id.titleText;
        public static final int title_text = R.id.title_text;
        public static final int toolbar = R.id.toolbar;
        public static final int total_ratings = R.id.total_ratings;
        public static final int tvCatalogName = R.id.tvCatalogName;
        public static final int tvName = R.id.tvName;
        public static final int tv_confirm = R.id.tv_confirm;
        public static final int tv_description = R.id.tv_description;
        public static final int tv_not_now = R.id.tv_not_now;
        public static final int tv_platform_price = R.id.tv_platform_price;
        public static final int tv_platform_title = R.id.tv_platform_title;
        public static final int tv_play_promotion = R.id.tv_play_promotion;
        public static final int tv_retry = R.id.tv_retry;
        public static final int tv_search_result_not_found = R.id.tv_search_result_not_found;
        public static final int tv_skip = R.id.tv_skip;
        public static final int tv_strike = R.id.tv_strike;
        public static final int tv_title = R.id.tv_title;
        public static final int txt_author = R.id.txt_author;
        public static final int txt_code = R.id.txt_code;
        public static final int txt_count = R.id.txt_count;
        public static final int txt_discount_label = R.id.txt_discount_label;
        public static final int txt_discount_price = R.id.txt_discount_price;
        public static final int txt_footer_discount = R.id.txt_footer_discount;
        public static final int txt_footer_label = R.id.txt_footer_label;
        public static final int txt_mag_name = R.id.txt_mag_name;
        public static final int txt_message = R.id.txt_message;
        public static final int txt_note_none_tax = R.id.txt_note_none_tax;
        public static final int txt_pay_with_other = R.id.txt_pay_with_other;
        public static final int txt_payment_method = R.id.txt_payment_method;
        /**
         * txt_price with txt_price_prev, and txt_total with txt_total_prev and txt_total_discount,
         * are separate ids for current and previous amounts.
         */
        public static final int txt_price = R.id.txt_price;
        public static final int txt_price_prev = R.id.txt_price_prev;
        public static final int txt_reset = R.id.txt_reset;
        public static final int txt_tax_message = R.id.txt_tax_message;
        public static final int txt_total = R.id.txt_total;
        public static final int txt_total_discount = R.id.txt_total_discount;
        public static final int txt_total_prev = R.id.txt_total_prev;
        public static final int type_button = R.id.type_button;
        public static final int type_text = R.id.type_text;
        public static final int uf = R.id.uf;
        public static final int url_field = R.id.url_field;
        /**
         * usage_ ids come in primary and secondary sets of layout, seek bar and switch, plus
         * shared label, value, title, subtitle, spinner, progress and action ids.
         */
        public static final int usage_action_button = R.id.usage_action_button;
        public static final int usage_label_text = R.id.usage_label_text;
        public static final int usage_primary_layout = R.id.usage_primary_layout;
        public static final int usage_primary_seek_bar = R.id.usage_primary_seek_bar;
        public static final int usage_primary_switch = R.id.usage_primary_switch;
        public static final int usage_progress_bar = R.id.usage_progress_bar;
        public static final int usage_secondary_layout = R.id.usage_secondary_layout;
        public static final int usage_secondary_seek_bar = R.id.usage_secondary_seek_bar;
        public static final int usage_secondary_switch = R.id.usage_secondary_switch;
        public static final int usage_spinner = R.id.usage_spinner;
        public static final int usage_subtitle_text = R.id.usage_subtitle_text;
        public static final int usage_title_text = R.id.usage_title_text;
        public static final int usage_value_text = R.id.usage_value_text;
        public static final int version_text = R.id.version_text;
        public static final int vh = R.id.vh;
        public static final int viewAll = R.id.viewAll;
        public static final int viewSwitcher = R.id.viewSwitcher;
        public static final int view_pager = R.id.view_pager;
        public static final int wc = R.id.wc;
        public static final int webView = R.id.webView;
        public static final int web_view = R.id.web_view;
        /**
         * wideLayoutEnd and wideLayoutStart are a separate pair of ids.
         */
        public static final int wideLayoutEnd = R.id.wideLayoutEnd;
        public static final int wideLayoutStart = R.id.wideLayoutStart;
        public static final int widgetTitle = R.id.widgetTitle;
        public static final int widget_spinner = R.id.widget_spinner;
        public static final int xh = R.id.xh;
        public static final int yh = R.id.yh;
    }
}
