/*
 * Gathers the app's generated resource ids into nested static groups, one or more per kind of
 * resource, so the library, reader and download screens can write AppResources.Layout.chapter_item
 * instead of going to the app's R class. Each constant copies an int from that R class when its
 * group is first loaded; nothing is computed. Several kinds are split over more than one group,
 * and a constant's name does not always match the resource it holds, so read the right-hand side
 * before trusting a name.
 */
package melnevex.lib;

import com.example.readerapp.R;

/**
 * Resource ids of the library, reader and download screens, grouped by kind.
 */
public final class AppResources {

    /**
     * The private constructor, here and in every nested group, keeps these holders from being
     * instantiated; every member is static and is read as AppResources.Group.NAME.
     */
    private AppResources() {
    }

    /**
     * Animation ids from R.anim, loaded with AnimationUtils.loadAnimation or passed to transition
     * calls such as overridePendingTransition; more R.anim ids sit in AnimRes and inside
     * AnimationStyles.
     */
    public static final class AnimationRes {
        private AnimationRes() {
        }

        public static final int ANIM_FADE_IN = R.anim.anim_fade_in;
        public static final int ANIM_FADE_OUT = R.anim.anim_fade_out;
        /**
         * ANIM_TAP is an animation resource like the two fades and is loaded the same way; the int
         * is only the id and carries no duration or curve.
         */
        public static final int ANIM_TAP = R.anim.anim_tap;
    }

    /**
     * Mostly style ids from R.style, for dialog windows, reader themes and popup placements, but
     * three members near the end are R.anim ids, so the kind of each value has to be checked
     * before it is used.
     */
    public static final class AnimationStyles {
        private AnimationStyles() {
        }

        /**
         * DIALOG_ANIMATION, dialogAnimation and dialog_animation are three different style
         * resources despite their alike names, so editing one style leaves the other two as they
         * are; the same holds for dialogTheme and dialog_theme.
         */
        public static final int DIALOG_ANIMATION = R.style.DIALOG_ANIMATION;
        /**
         * The three reader themes, normal, sepia and night, are styles applied to a context or
         * dialog; DrawableRes has icons and StyleRes has table-of-contents dialog styles under the
         * same three names, each a separate resource.
         */
        public static final int STYLE_THEME_NIGHT = R.style.STYLE_THEME_NIGHT;
        public static final int STYLE_THEME_NORMAL = R.style.STYLE_THEME_NORMAL;
        public static final int STYLE_THEME_SEPIA = R.style.STYLE_THEME_SEPIA;
        /**
         * bookmarkDialog here is a style id, while Layout.bookmarkDialog is a layout id of the
         * same name; the two ints name different resources, so one cannot stand in for the other.
         */
        public static final int bookmarkDialog = R.style.bookmarkDialog;
        public static final int bookmarkDialogAnimation = R.style.bookmarkDialogAnimation;
        public static final int dialogAnimation = R.style.dialogAnimation;
        public static final int dialogTheme = R.style.dialogTheme;
        public static final int dialog_animation = R.style.dialog_animation;
        public static final int dialog_fullscreen = R.style.dialog_fullscreen;
        public static final int dialog_theme = R.style.dialog_theme;
        /**
         * fade_in_out, mask_hide and mask_show come from R.anim although they sit among styles;
         * they are loaded as animations, and passing them where a style or theme is expected names
         * the wrong kind of resource.
         */
        public static final int fade_in_out = R.anim.fade_in_out;
        public static final int mask_hide = R.anim.mask_hide;
        public static final int mask_show = R.anim.mask_show;
        /**
         * The popup_* styles are named by placement, above, below, up and down with left, center,
         * right, alt or reflect, plus the grow_from_top and grow_from_bottom forms; each is its
         * own style, so changing one placement's look leaves the others untouched.
         */
        public static final int popup_above_alt = R.style.popup_above_alt;
        public static final int popup_above_center = R.style.popup_above_center;
        public static final int popup_above_left = R.style.popup_above_left;
        public static final int popup_above_right = R.style.popup_above_right;
        public static final int popup_below_alt = R.style.popup_below_alt;
        public static final int popup_below_center = R.style.popup_below_center;
        public static final int popup_below_left = R.style.popup_below_left;
        public static final int popup_below_right = R.style.popup_below_right;
        public static final int popup_down_center = R.style.popup_down_center;
        public static final int popup_down_left = R.style.popup_down_left;
        public static final int popup_down_reflect = R.style.popup_down_reflect;
        public static final int popup_down_right = R.style.popup_down_right;
        public static final int popup_grow_from_bottom = R.style.popup_grow_from_bottom;
        public static final int popup_grow_from_bottom_left = R.style.popup_grow_from_bottom_left;
        public static final int popup_grow_from_bottom_right = R.style.popup_grow_from_bottom_right;
        public static final int popup_grow_from_top = R.style.popup_grow_from_top;
        public static final int popup_grow_from_top_left = R.style.popup_grow_from_top_left;
        public static final int popup_grow_from_top_right = R.style.popup_grow_from_top_right;
        public static final int popup_reflect_bottom = R.style.popup_reflect_bottom;
        public static final int popup_reflect_top = R.style.popup_reflect_top;
        public static final int popup_up_center = R.style.popup_up_center;
        public static final int popup_up_left = R.style.popup_up_left;
        public static final int popup_up_reflect = R.style.popup_up_reflect;
        public static final int popup_up_right = R.style.popup_up_right;
        /**
         * slideshow_dialog is a style; the slideshow's show and hide animations are in AnimRes and
         * its icon and background drawables in DrawableRes.
         */
        public static final int slideshow_dialog = R.style.slideshow_dialog;
    }

    /**
     * A second group of R.anim ids beside AnimationRes; which of the two groups an animation sits
     * in makes no difference to how it is loaded.
     */
    public static final class AnimRes {
        private AnimRes() {
        }

        public static final int slideshow_hide = R.anim.slideshow_hide;
        public static final int slideshow_show = R.anim.slideshow_show;
    }

    /**
     * An array resource id; getStringArray reads it when its items are strings, while
     * obtainTypedArray reads any item type and the returned TypedArray must be recycled after use.
     */
    public static final class ArrayRes {
        private ArrayRes() {
        }

        public static final int quality_options = R.array.quality_options;
    }

    /**
     * HARDWARE_CANVAS_ENABLED is a bool resource id kept apart from the group below; its value
     * comes from Resources.getBoolean, since the constant itself is only the id.
     */
    public static final class BoolResources {
        private BoolResources() {
        }

        public static final int HARDWARE_CANVAS_ENABLED = R.bool.HARDWARE_CANVAS_ENABLED;
    }

    /**
     * Bool ids whose values can differ per device configuration when alternative resource folders
     * define them; getResources().getBoolean(isTablet) gives the value for the configuration the
     * app runs in at that moment, which can change on rotation or resize.
     */
    public static final class Bools {
        private Bools() {
        }

        public static final int isTablet = R.bool.isTablet;
        public static final int languageSettingEnabled = R.bool.languageSettingEnabled;
    }

    /**
     * Colors are spread over ColorIds, ColorRes and Colors; all three hold R.color ids, which must
     * be resolved through the resources, for example with ContextCompat.getColor, before they can
     * be used as a color.
     */
    public static final class ColorIds {
        private ColorIds() {
        }

        public static final int accentColor = R.color.accentColor;
        public static final int empty_text_color = R.color.empty_text_color;
        public static final int tab_text_selected = R.color.tab_text_selected;
    }

    /**
     * These are ids as well; a color state list stored under one of them is read with
     * getColorStateList, while getColor gives a single color.
     */
    public static final class ColorRes {
        private ColorRes() {
        }

        public static final int list_item_background = R.color.list_item_background;
        public static final int setting_item_text_gone = R.color.setting_item_text_gone;
    }

    public static final class Colors {
        private Colors() {
        }

        /**
         * ROW_EVEN is a color id, so passing it straight to setBackgroundColor would paint the
         * id's int value rather than the color; resolve it first.
         */
        public static final int ROW_EVEN = R.color.ROW_EVEN;
    }

    /**
     * Dimension ids, turned into pixels for the current screen density with getDimensionPixelSize,
     * or getDimension when a fractional value is wanted.
     */
    public static final class DimenIds {
        private DimenIds() {
        }

        /**
         * The two badge sizes share their stems with the badge_top and badge_bottom drawables in
         * DrawableRes; the sizes are dimension ids and the images drawable ids, with unrelated int
         * values.
         */
        public static final int badge_bottom_size = R.dimen.badge_bottom_size;
        public static final int badge_top_size = R.dimen.badge_top_size;
        /**
         * close_button_size shares its stem with the close_button drawable and the close_button
         * view id; the three are different kinds of resource and are not interchangeable.
         */
        public static final int close_button_size = R.dimen.close_button_size;
    }

    public static final class DimenRes {
        private DimenRes() {
        }

        /**
         * list_bottom_padding is a dimension id in a group of its own; setPadding takes pixels, so
         * it must be read through getDimensionPixelSize first.
         */
        public static final int list_bottom_padding = R.dimen.list_bottom_padding;
    }

    /**
     * Drawable ids. Upper-case constants point at lower-case files, so EXPLORE_ITEM_BACKGROUND is
     * explore_item_background, and camelCase names point at snake_case files, so editRemove is
     * edit_remove; to find a file, search by the right-hand name.
     */
    public static final class DrawableRes {
        private DrawableRes() {
        }

        public static final int EXPLORE_ITEM_BACKGROUND = R.drawable.explore_item_background;
        public static final int FOLLOW_BG = R.drawable.follow_bg;
        public static final int ICON_BLING = R.drawable.icon_bling;
        public static final int ICON_BOOKING = R.drawable.icon_booking;
        public static final int ICON_BOOKMARK = R.drawable.icon_bookmark;
        /**
         * ICON_COLOR_NORMAL, ICON_COLOR_SEPIA and ICON_COLOR_NIGHT are separate from
         * ic_theme_normal, ic_theme_sepia and ic_theme_night further down; the six are distinct
         * files, so changing one set leaves the other set unchanged.
         */
        public static final int ICON_COLOR_NIGHT = R.drawable.icon_color_night;
        public static final int ICON_COLOR_NORMAL = R.drawable.icon_color_normal;
        public static final int ICON_COLOR_SEPIA = R.drawable.icon_color_sepia;
        /**
         * ICON_DOUBLE_PAGE and ICON_SINGLE_PAGE are distinct from ic_double_page and
         * ic_single_page, and the single-page icon has separate locked and unlocked forms as well,
         * five files in all.
         */
        public static final int ICON_DOUBLE_PAGE = R.drawable.icon_double_page;
        public static final int ICON_LOCK = R.drawable.icon_lock;
        public static final int ICON_SINGLE_PAGE = R.drawable.icon_single_page;
        public static final int ICON_TOC = R.drawable.icon_toc;
        public static final int ICON_UNLOCK = R.drawable.icon_unlock;
        /**
         * PLACEHOLDER points at uc_placeholder, whose name differs from the constant;
         * placeholderCover, placeholderIcon, default_cover and stub_image are four further
         * drawables, not aliases of it.
         */
        public static final int PLACEHOLDER = R.drawable.uc_placeholder;
        public static final int activeIcon = R.drawable.active_icon;
        public static final int badge_bottom = R.drawable.badge_bottom;
        public static final int badge_top = R.drawable.badge_top;
        public static final int bg_follow_button = R.drawable.bg_follow_button;
        public static final int bg_item_icon = R.drawable.bg_item_icon;
        public static final int bg_item_icon_status = R.drawable.bg_item_icon_status;
        public static final int bling = R.drawable.bling;
        public static final int bookmarkRibbon = R.drawable.bookmark_ribbon;
        public static final int bookmark_badge = R.drawable.bookmark_badge;
        public static final int bookmark_base = R.drawable.bookmark_base;
        /**
         * Each play state has its own drawable, chapter_playing against chapter_not_playing and
         * the playing and paused button and overlay images, so showing a change of state means
         * setting the other id.
         */
        public static final int chapter_not_playing = R.drawable.chapter_not_playing;
        public static final int chapter_playing = R.drawable.chapter_playing;
        public static final int close_button = R.drawable.close_button;
        public static final int close_icon = R.drawable.close_icon;
        public static final int default_cover = R.drawable.default_cover;
        public static final int editRemove = R.drawable.edit_remove;
        public static final int editRestore = R.drawable.edit_restore;
        /**
         * ic_add_bookmark, ic_bookmark_tab, bookmark_badge, bookmark_base, bookmarkRibbon and
         * ICON_BOOKMARK are all separate drawables; bookmarkRibbon holds the file bookmark_ribbon,
         * a name also used by a view id in IdRes.
         */
        public static final int ic_add_bookmark = R.drawable.ic_add_bookmark;
        public static final int ic_bookmark_tab = R.drawable.ic_bookmark_tab;
        /**
         * The download icons, ic_cancel_download, ic_download, ic_download_pause and
         * ic_download_start, are four files, so each download state shows its own image only when
         * its own id is set.
         */
        public static final int ic_cancel_download = R.drawable.ic_cancel_download;
        public static final int ic_double_page = R.drawable.ic_double_page;
        public static final int ic_download = R.drawable.ic_download;
        public static final int ic_download_pause = R.drawable.ic_download_pause;
        public static final int ic_download_start = R.drawable.ic_download_start;
        public static final int ic_fallback_alt = R.drawable.ic_fallback_alt;
        public static final int ic_flash = R.drawable.ic_flash;
        public static final int ic_grid = R.drawable.ic_grid;
        public static final int ic_language_other = R.drawable.ic_language_other;
        public static final int ic_language_thai = R.drawable.ic_language_thai;
        public static final int ic_list = R.drawable.ic_list;
        public static final int ic_play = R.drawable.ic_play;
        public static final int ic_popup_menu_item = R.drawable.ic_popup_menu_item;
        /**
         * Rotation lock has locked and unlocked icons, as do ICON_LOCK and ICON_UNLOCK; each pair
         * is two ids, so a toggle has to swap between them.
         */
        public static final int ic_rotation_locked = R.drawable.ic_rotation_locked;
        public static final int ic_rotation_unlocked = R.drawable.ic_rotation_unlocked;
        public static final int ic_setting = R.drawable.ic_setting;
        public static final int ic_single_page = R.drawable.ic_single_page;
        public static final int ic_single_page_locked = R.drawable.ic_single_page_locked;
        public static final int ic_single_page_unlocked = R.drawable.ic_single_page_unlocked;
        /**
         * Four status icons named first to fourth; constant order in this group is alphabetical,
         * so first, fourth, second, third is how they appear, not their sequence.
         */
        public static final int ic_status_first = R.drawable.ic_status_first;
        public static final int ic_status_fourth = R.drawable.ic_status_fourth;
        public static final int ic_status_second = R.drawable.ic_status_second;
        public static final int ic_status_third = R.drawable.ic_status_third;
        public static final int ic_theme_night = R.drawable.ic_theme_night;
        public static final int ic_theme_normal = R.drawable.ic_theme_normal;
        public static final int ic_theme_sepia = R.drawable.ic_theme_sepia;
        /**
         * ic_view_grid and ic_view_list sit apart from ic_grid and ic_list; the four are separate
         * files, so restyling one pair leaves the other pair as it was.
         */
        public static final int ic_view_grid = R.drawable.ic_view_grid;
        public static final int ic_view_list = R.drawable.ic_view_list;
        public static final int ic_volume = R.drawable.ic_volume;
        public static final int inactiveIcon = R.drawable.inactive_icon;
        public static final int indicatorDot = R.drawable.indicator_dot;
        public static final int list_item_pressed = R.drawable.list_item_pressed;
        public static final int magazineOverlay = R.drawable.magazine_overlay;
        public static final int magazineRibbon = R.drawable.magazine_ribbon;
        public static final int overlay_complete = R.drawable.overlay_complete;
        public static final int overlay_sample = R.drawable.overlay_sample;
        public static final int overlay_thumbnail = R.drawable.overlay_thumbnail;
        public static final int paused_button_image = R.drawable.paused_button_image;
        public static final int paused_overlay_image = R.drawable.paused_overlay_image;
        public static final int placeholderCover = R.drawable.placeholder_cover;
        public static final int placeholderIcon = R.drawable.placeholder_icon;
        public static final int playing_button_image = R.drawable.playing_button_image;
        public static final int playing_overlay_image = R.drawable.playing_overlay_image;
        public static final int remove_icon = R.drawable.remove_icon;
        public static final int restore_icon = R.drawable.restore_icon;
        /**
         * sampleBar and sample_bar both hold R.drawable.sample_bar, so code using either name gets
         * the same image and a change to that file shows under both.
         */
        public static final int sampleBar = R.drawable.sample_bar;
        public static final int sample_bar = R.drawable.sample_bar;
        public static final int slideshowIcon = R.drawable.slideshow_icon;
        public static final int slideshow_background = R.drawable.slideshow_background;
        public static final int stub_image = R.drawable.stub_image;
        public static final int v = R.drawable.v;
    }

    /**
     * View ids. This group declares a field named R, and inside the group that simple name means
     * the int field rather than the generated class, so every id is written with the fully
     * qualified com.example.readerapp.R; an id added here must be written the same way or it will
     * not compile.
     */
    public static final class IdRes {
        private IdRes() {
        }

        /**
         * Ids are plain ints shared by every layout; findViewById returns the first view with the
         * id in the tree it searches, so one id can appear in many layouts as long as each search
         * starts in the right tree.
         */
        public static final int ACTION_BUTTON = com.example.readerapp.R.id.ACTION_BUTTON;
        public static final int CHECK_BOX = com.example.readerapp.R.id.CHECK_BOX;
        public static final int COVER = com.example.readerapp.R.id.COVER;
        public static final int ID_BOOKING = com.example.readerapp.R.id.ID_BOOKING;
        public static final int ID_BOOKMARK = com.example.readerapp.R.id.ID_BOOKMARK;
        public static final int ID_BOOKMARK_TAB = com.example.readerapp.R.id.ID_BOOKMARK_TAB;
        public static final int ID_BOTTOMBAR = com.example.readerapp.R.id.ID_BOTTOMBAR;
        public static final int ID_BOTTOM_PAGE_NUMBER = com.example.readerapp.R.id.ID_BOTTOM_PAGE_NUMBER;
        public static final int ID_BRIGHTNESS = com.example.readerapp.R.id.ID_BRIGHTNESS;
        public static final int ID_COLOR_MODE = com.example.readerapp.R.id.ID_COLOR_MODE;
        public static final int ID_CONTENT_LAYOUT = com.example.readerapp.R.id.ID_CONTENT_LAYOUT;
        public static final int ID_FONT = com.example.readerapp.R.id.ID_FONT;
        public static final int ID_HEADERBAR = com.example.readerapp.R.id.ID_HEADERBAR;
        public static final int ID_HEADER_CHAPTER = com.example.readerapp.R.id.ID_HEADER_CHAPTER;
        public static final int ID_HEADER_TITLE = com.example.readerapp.R.id.ID_HEADER_TITLE;
        public static final int ID_LOCK_SCREEN = com.example.readerapp.R.id.ID_LOCK_SCREEN;
        public static final int ID_MASK = com.example.readerapp.R.id.ID_MASK;
        public static final int ID_MASK_CHAPTER = com.example.readerapp.R.id.ID_MASK_CHAPTER;
        public static final int ID_MASK_PAGE_NUMBER = com.example.readerapp.R.id.ID_MASK_PAGE_NUMBER;
        public static final int ID_MASK_TITLE = com.example.readerapp.R.id.ID_MASK_TITLE;
        public static final int ID_NEXT_CHAPTER = com.example.readerapp.R.id.ID_NEXT_CHAPTER;
        public static final int ID_PAGE_BOTTOMBAR = com.example.readerapp.R.id.ID_PAGE_BOTTOMBAR;
        public static final int ID_PAGE_SEEKBAR = com.example.readerapp.R.id.ID_PAGE_SEEKBAR;
        public static final int ID_PREV_CHAPTER = com.example.readerapp.R.id.ID_PREV_CHAPTER;
        public static final int ID_SINGLE_PAGE = com.example.readerapp.R.id.ID_SINGLE_PAGE;
        public static final int ID_TAP_LEFT_ICON = com.example.readerapp.R.id.ID_TAP_LEFT_ICON;
        public static final int ID_TAP_RIGHT_ICON = com.example.readerapp.R.id.ID_TAP_RIGHT_ICON;
        public static final int ID_TOC = com.example.readerapp.R.id.ID_TOC;
        public static final int ID_WEBVIEW = com.example.readerapp.R.id.ID_WEBVIEW;
        public static final int PROGRESS_BAR = com.example.readerapp.R.id.PROGRESS_BAR;
        public static final int R = com.example.readerapp.R.id.R;
        public static final int ROOT_LAYOUT = com.example.readerapp.R.id.ROOT_LAYOUT;
        public static final int S = com.example.readerapp.R.id.S;
        public static final int STATUS = com.example.readerapp.R.id.STATUS;
        public static final int SUBTITLE = com.example.readerapp.R.id.SUBTITLE;
        public static final int THUMBNAIL = com.example.readerapp.R.id.THUMBNAIL;
        public static final int TITLE = com.example.readerapp.R.id.TITLE;
        /**
         * Several ids differ only in case or separators, such as actionButton and action_button,
         * closeButton and close_button, titleText and title_text; they are different ids, so a
         * layout must use the exact one its code looks up or the lookup returns null.
         */
        public static final int achievementList = com.example.readerapp.R.id.achievementList;
        public static final int actionButton = com.example.readerapp.R.id.actionButton;
        public static final int action_button = com.example.readerapp.R.id.action_button;
        public static final int action_clear_data = com.example.readerapp.R.id.action_clear_data;
        public static final int action_container = com.example.readerapp.R.id.action_container;
        public static final int action_icon = com.example.readerapp.R.id.action_icon;
        public static final int action_title = com.example.readerapp.R.id.action_title;
        public static final int add_bookmark_button = com.example.readerapp.R.id.add_bookmark_button;
        public static final int arrow_down = com.example.readerapp.R.id.arrow_down;
        public static final int arrow_up = com.example.readerapp.R.id.arrow_up;
        public static final int author_text = com.example.readerapp.R.id.author_text;
        public static final int back_button = com.example.readerapp.R.id.back_button;
        public static final int back_icon = com.example.readerapp.R.id.back_icon;
        public static final int badgeButton = com.example.readerapp.R.id.badgeButton;
        public static final int badge_image = com.example.readerapp.R.id.badge_image;
        /**
         * bookmarkList, bookmark_list and list_bookmark are three different ids; a view tagged
         * with one is not found by a lookup on another.
         */
        public static final int bookmarkList = com.example.readerapp.R.id.bookmarkList;
        public static final int bookmark_back = com.example.readerapp.R.id.bookmark_back;
        public static final int bookmark_chapter_title = com.example.readerapp.R.id.bookmark_chapter_title;
        public static final int bookmark_clear_icon = com.example.readerapp.R.id.bookmark_clear_icon;
        public static final int bookmark_delete = com.example.readerapp.R.id.bookmark_delete;
        public static final int bookmark_delete_button = com.example.readerapp.R.id.bookmark_delete_button;
        public static final int bookmark_description = com.example.readerapp.R.id.bookmark_description;
        public static final int bookmark_edit_hint = com.example.readerapp.R.id.bookmark_edit_hint;
        public static final int bookmark_edit_icon = com.example.readerapp.R.id.bookmark_edit_icon;
        public static final int bookmark_empty = com.example.readerapp.R.id.bookmark_empty;
        public static final int bookmark_list = com.example.readerapp.R.id.bookmark_list;
        public static final int bookmark_name_field = com.example.readerapp.R.id.bookmark_name_field;
        public static final int bookmark_page_text = com.example.readerapp.R.id.bookmark_page_text;
        public static final int bookmark_ribbon = com.example.readerapp.R.id.bookmark_ribbon;
        public static final int bookmark_save_button = com.example.readerapp.R.id.bookmark_save_button;
        public static final int bookmark_share_icon = com.example.readerapp.R.id.bookmark_share_icon;
        public static final int bookmark_tab = com.example.readerapp.R.id.bookmark_tab;
        public static final int bookmark_thumbnail_left = com.example.readerapp.R.id.bookmark_thumbnail_left;
        public static final int bookmark_thumbnail_right = com.example.readerapp.R.id.bookmark_thumbnail_right;
        public static final int bookmark_time = com.example.readerapp.R.id.bookmark_time;
        public static final int bottom_bar = com.example.readerapp.R.id.bottom_bar;
        public static final int bottom_chapter_text = com.example.readerapp.R.id.bottom_chapter_text;
        public static final int bottom_mask_layout = com.example.readerapp.R.id.bottom_mask_layout;
        public static final int brightness_button = com.example.readerapp.R.id.brightness_button;
        public static final int brightness_seek_bar = com.example.readerapp.R.id.brightness_seek_bar;
        public static final int btnCancel = com.example.readerapp.R.id.btnCancel;
        public static final int btnConfirm = com.example.readerapp.R.id.btnConfirm;
        public static final int btn_close_bookmark = com.example.readerapp.R.id.btn_close_bookmark;
        public static final int btn_close_thumbnail = com.example.readerapp.R.id.btn_close_thumbnail;
        public static final int btn_delete = com.example.readerapp.R.id.btn_delete;
        public static final int btn_go_to_page = com.example.readerapp.R.id.btn_go_to_page;
        public static final int btn_save_bookmark = com.example.readerapp.R.id.btn_save_bookmark;
        public static final int chapter_download_status = com.example.readerapp.R.id.chapter_download_status;
        public static final int chapter_duration = com.example.readerapp.R.id.chapter_duration;
        public static final int chapter_icon = com.example.readerapp.R.id.chapter_icon;
        public static final int chapter_name_text = com.example.readerapp.R.id.chapter_name_text;
        public static final int chapter_play_state = com.example.readerapp.R.id.chapter_play_state;
        public static final int chapter_spinner = com.example.readerapp.R.id.chapter_spinner;
        public static final int chapter_tab = com.example.readerapp.R.id.chapter_tab;
        public static final int chapter_text = com.example.readerapp.R.id.chapter_text;
        public static final int chapter_title = com.example.readerapp.R.id.chapter_title;
        public static final int closeButton = com.example.readerapp.R.id.closeButton;
        /**
         * close_button and close_icon exist here and in DrawableRes under the same names; the view
         * id and the drawable id are unrelated ints, so passing one where the other is expected
         * names a different resource or none.
         */
        public static final int close_button = com.example.readerapp.R.id.close_button;
        public static final int close_icon = com.example.readerapp.R.id.close_icon;
        public static final int close_tab = com.example.readerapp.R.id.close_tab;
        public static final int collection_button = com.example.readerapp.R.id.collection_button;
        public static final int collection_list = com.example.readerapp.R.id.collection_list;
        public static final int collection_text = com.example.readerapp.R.id.collection_text;
        public static final int container = com.example.readerapp.R.id.container;
        public static final int controls_layout = com.example.readerapp.R.id.controls_layout;
        public static final int controls_view = com.example.readerapp.R.id.controls_view;
        public static final int count_text = com.example.readerapp.R.id.count_text;
        public static final int cover_image = com.example.readerapp.R.id.cover_image;
        public static final int current_time_text = com.example.readerapp.R.id.current_time_text;
        public static final int d4 = com.example.readerapp.R.id.d4;
        public static final int deleteButton = com.example.readerapp.R.id.deleteButton;
        public static final int delete_button = com.example.readerapp.R.id.delete_button;
        public static final int detail_text = com.example.readerapp.R.id.detail_text;
        public static final int dialogTitle = com.example.readerapp.R.id.dialogTitle;
        /**
         * Ids such as dialog_checkbox, dialog_input and dialog_list share their names with layouts
         * in Layout, and dialog_title with a string in LibStringIds; the layout is what gets
         * inflated and the view id is what is looked up inside it.
         */
        public static final int dialog_checkbox = com.example.readerapp.R.id.dialog_checkbox;
        public static final int dialog_image_neutral = com.example.readerapp.R.id.dialog_image_neutral;
        public static final int dialog_image_positive = com.example.readerapp.R.id.dialog_image_positive;
        public static final int dialog_input = com.example.readerapp.R.id.dialog_input;
        public static final int dialog_input_message = com.example.readerapp.R.id.dialog_input_message;
        public static final int dialog_list = com.example.readerapp.R.id.dialog_list;
        public static final int dialog_message = com.example.readerapp.R.id.dialog_message;
        public static final int dialog_negative = com.example.readerapp.R.id.dialog_negative;
        public static final int dialog_neutral = com.example.readerapp.R.id.dialog_neutral;
        public static final int dialog_positive = com.example.readerapp.R.id.dialog_positive;
        public static final int dialog_title = com.example.readerapp.R.id.dialog_title;
        public static final int download_progress = com.example.readerapp.R.id.download_progress;
        /**
         * The download queue screen's ids for its cancel-all, clear-all and edit buttons, its
         * empty notice and its list; the layouts that carry them are the download_queue_* and
         * fragment_download_queue entries in Layout.
         */
        public static final int download_queue_cancel_all_button = com.example.readerapp.R.id.download_queue_cancel_all_button;
        public static final int download_queue_clear_all_button = com.example.readerapp.R.id.download_queue_clear_all_button;
        public static final int download_queue_edit_button = com.example.readerapp.R.id.download_queue_edit_button;
        public static final int download_queue_empty_info = com.example.readerapp.R.id.download_queue_empty_info;
        public static final int download_queue_list = com.example.readerapp.R.id.download_queue_list;
        public static final int download_text = com.example.readerapp.R.id.download_text;
        public static final int drag_handle = com.example.readerapp.R.id.drag_handle;
        public static final int duration_text = com.example.readerapp.R.id.duration_text;
        public static final int e8 = com.example.readerapp.R.id.e8;
        public static final int editBookmarkName = com.example.readerapp.R.id.editBookmarkName;
        public static final int edit_button = com.example.readerapp.R.id.edit_button;
        public static final int edit_container = com.example.readerapp.R.id.edit_container;
        public static final int empty_container = com.example.readerapp.R.id.empty_container;
        public static final int empty_view = com.example.readerapp.R.id.empty_view;
        public static final int epub_web_view = com.example.readerapp.R.id.epub_web_view;
        public static final int filter_button = com.example.readerapp.R.id.filter_button;
        public static final int filter_container = com.example.readerapp.R.id.filter_container;
        public static final int filter_icon = com.example.readerapp.R.id.filter_icon;
        public static final int first_button = com.example.readerapp.R.id.first_button;
        public static final int font_button = com.example.readerapp.R.id.font_button;
        /**
         * font_size_14 to font_size_24 are view ids, named by sizes from 14 to 24 in steps of 2,
         * all inside font_size_group; the ints are ids, so a size cannot be read from them.
         */
        public static final int font_size_14 = com.example.readerapp.R.id.font_size_14;
        public static final int font_size_16 = com.example.readerapp.R.id.font_size_16;
        public static final int font_size_18 = com.example.readerapp.R.id.font_size_18;
        public static final int font_size_20 = com.example.readerapp.R.id.font_size_20;
        public static final int font_size_22 = com.example.readerapp.R.id.font_size_22;
        public static final int font_size_24 = com.example.readerapp.R.id.font_size_24;
        public static final int font_size_group = com.example.readerapp.R.id.font_size_group;
        public static final int forward_button = com.example.readerapp.R.id.forward_button;
        public static final int grid_thumbnail = com.example.readerapp.R.id.grid_thumbnail;
        public static final int group_title = com.example.readerapp.R.id.group_title;
        public static final int headerLayout = com.example.readerapp.R.id.headerLayout;
        public static final int header_chapter_text = com.example.readerapp.R.id.header_chapter_text;
        public static final int header_container = com.example.readerapp.R.id.header_container;
        public static final int header_layout = com.example.readerapp.R.id.header_layout;
        public static final int iconImage = com.example.readerapp.R.id.iconImage;
        public static final int icon_image = com.example.readerapp.R.id.icon_image;
        public static final int imageClearName = com.example.readerapp.R.id.imageClearName;
        public static final int imageEditBookmark = com.example.readerapp.R.id.imageEditBookmark;
        public static final int imageLeftPage = com.example.readerapp.R.id.imageLeftPage;
        public static final int imageRemoveBookmark = com.example.readerapp.R.id.imageRemoveBookmark;
        public static final int imageRightPage = com.example.readerapp.R.id.imageRightPage;
        public static final int index_label = com.example.readerapp.R.id.index_label;
        public static final int item_container = com.example.readerapp.R.id.item_container;
        public static final int item_cover = com.example.readerapp.R.id.item_cover;
        /**
         * jumpArea and jumpButton reuse the ids bookmark_thumbnail_right and
         * bookmark_thumbnail_left, so they find the same views as those two constants, and
         * changing either id in a layout affects both names.
         */
        public static final int jumpArea = com.example.readerapp.R.id.bookmark_thumbnail_right;
        public static final int jumpButton = com.example.readerapp.R.id.bookmark_thumbnail_left;
        public static final int layout_bookmark_top = com.example.readerapp.R.id.layout_bookmark_top;
        public static final int layout_go_to_page = com.example.readerapp.R.id.layout_go_to_page;
        public static final int left_flash_icon = com.example.readerapp.R.id.left_flash_icon;
        public static final int list_bookmark = com.example.readerapp.R.id.list_bookmark;
        public static final int loading_bar = com.example.readerapp.R.id.loading_bar;
        public static final int mask_layout = com.example.readerapp.R.id.mask_layout;
        public static final int mask_page_label = com.example.readerapp.R.id.mask_page_label;
        /**
         * The multi-select bar, its action button, the select-all button and the selected count
         * are separate ids; a layout that shows multi-select needs each one its code looks up.
         */
        public static final int multi_action_button = com.example.readerapp.R.id.multi_action_button;
        public static final int multi_select_bar = com.example.readerapp.R.id.multi_select_bar;
        public static final int next_button = com.example.readerapp.R.id.next_button;
        public static final int next_chapter_button = com.example.readerapp.R.id.next_chapter_button;
        public static final int notification_subtitle = com.example.readerapp.R.id.notification_subtitle;
        public static final int notification_title = com.example.readerapp.R.id.notification_title;
        public static final int outline_button = com.example.readerapp.R.id.outline_button;
        public static final int overlay = com.example.readerapp.R.id.overlay;
        public static final int page_number_text = com.example.readerapp.R.id.page_number_text;
        public static final int page_seek_bar = com.example.readerapp.R.id.page_seek_bar;
        public static final int percent_text = com.example.readerapp.R.id.percent_text;
        public static final int photoImage = com.example.readerapp.R.id.photoImage;
        public static final int play_pause_button = com.example.readerapp.R.id.play_pause_button;
        public static final int play_pause_icon = com.example.readerapp.R.id.play_pause_icon;
        public static final int player_container = com.example.readerapp.R.id.player_container;
        public static final int pointsText = com.example.readerapp.R.id.pointsText;
        public static final int previous_button = com.example.readerapp.R.id.previous_button;
        public static final int previous_chapter_button = com.example.readerapp.R.id.previous_chapter_button;
        public static final int progress_bar = com.example.readerapp.R.id.progress_bar;
        public static final int progress_text = com.example.readerapp.R.id.progress_text;
        public static final int promo_banner = com.example.readerapp.R.id.promo_banner;
        public static final int promo_subtitle = com.example.readerapp.R.id.promo_subtitle;
        public static final int promo_title = com.example.readerapp.R.id.promo_title;
        public static final int recycler_view = com.example.readerapp.R.id.recycler_view;
        public static final int rewind_button = com.example.readerapp.R.id.rewind_button;
        public static final int right_flash_icon = com.example.readerapp.R.id.right_flash_icon;
        public static final int rotation_lock_button = com.example.readerapp.R.id.rotation_lock_button;
        public static final int scroller = com.example.readerapp.R.id.scroller;
        public static final int search_field = com.example.readerapp.R.id.search_field;
        public static final int search_icon = com.example.readerapp.R.id.search_icon;
        public static final int search_input = com.example.readerapp.R.id.search_input;
        public static final int seek_bar = com.example.readerapp.R.id.seek_bar;
        public static final int selectButton = com.example.readerapp.R.id.selectButton;
        public static final int select_all_button = com.example.readerapp.R.id.select_all_button;
        public static final int select_icon = com.example.readerapp.R.id.select_icon;
        public static final int selected_count = com.example.readerapp.R.id.selected_count;
        public static final int side_mask_layout = com.example.readerapp.R.id.side_mask_layout;
        public static final int single_page_button = com.example.readerapp.R.id.single_page_button;
        public static final int size_text = com.example.readerapp.R.id.size_text;
        public static final int sort_button = com.example.readerapp.R.id.sort_button;
        public static final int sort_icon = com.example.readerapp.R.id.sort_icon;
        public static final int sort_label = com.example.readerapp.R.id.sort_label;
        public static final int sort_layout = com.example.readerapp.R.id.sort_layout;
        public static final int status_text = com.example.readerapp.R.id.status_text;
        public static final int subtitleText = com.example.readerapp.R.id.subtitleText;
        public static final int subtitle_text = com.example.readerapp.R.id.subtitle_text;
        public static final int swipe_layout = com.example.readerapp.R.id.swipe_layout;
        public static final int swipe_refresh = com.example.readerapp.R.id.swipe_refresh;
        public static final int textBookmarkDate = com.example.readerapp.R.id.textBookmarkDate;
        public static final int textPageNumber = com.example.readerapp.R.id.textPageNumber;
        public static final int theme_button = com.example.readerapp.R.id.theme_button;
        public static final int thumbnail = com.example.readerapp.R.id.thumbnail;
        /**
         * thumbnail_left and thumbnail_right point at the ids left_page and right_page, not at ids
         * of their own names, so a layout must use left_page and right_page for these lookups to
         * work.
         */
        public static final int thumbnail_left = com.example.readerapp.R.id.left_page;
        public static final int thumbnail_right = com.example.readerapp.R.id.right_page;
        public static final int titleText = com.example.readerapp.R.id.titleText;
        public static final int title_text = com.example.readerapp.R.id.title_text;
        public static final int toc_button = com.example.readerapp.R.id.toc_button;
        public static final int toc_item_title = com.example.readerapp.R.id.toc_item_title;
        public static final int toc_list = com.example.readerapp.R.id.toc_list;
        public static final int toc_mode_group = com.example.readerapp.R.id.toc_mode_group;
        public static final int toc_tab = com.example.readerapp.R.id.toc_tab;
        public static final int toc_title = com.example.readerapp.R.id.toc_title;
        public static final int toggle_button = com.example.readerapp.R.id.toggle_button;
        public static final int toolbar = com.example.readerapp.R.id.toolbar;
        public static final int tv_book_title = com.example.readerapp.R.id.tv_book_title;
        public static final int type_badge = com.example.readerapp.R.id.type_badge;
        public static final int user_id = com.example.readerapp.R.id.user_id;
        public static final int view_toggle_icon = com.example.readerapp.R.id.view_toggle_icon;
        public static final int volume_button = com.example.readerapp.R.id.volume_button;
        public static final int web_layout = com.example.readerapp.R.id.web_layout;
    }

    /**
     * Integer ids; Resources.getInteger gives the value, which can differ per configuration when
     * alternative resource folders define it, so a span count read once keeps its value until it
     * is read again.
     */
    public static final class IntegerRes {
        private IntegerRes() {
        }

        public static final int grid_span_count = R.integer.grid_span_count;
        public static final int library_span_count = R.integer.library_span_count;
        public static final int library_span_count_root = R.integer.library_span_count_root;
    }

    /**
     * Layout ids, inflated with LayoutInflater or set with setContentView; several names come in
     * camelCase and snake_case variants that are separate layouts.
     */
    public static final class Layout {
        private Layout() {
        }

        public static final int H = R.layout.h;
        public static final int LAYOUT_EPUB = R.layout.layout_epub;
        public static final int achievementDialog = R.layout.achievement_dialog;
        public static final int achievementItem = R.layout.achievement_item;
        public static final int activity_bookmark = R.layout.activity_bookmark;
        public static final int activity_buy = R.layout.activity_buy;
        public static final int activity_epub_list_span = R.layout.activity_epub_list_span;
        public static final int bookmarkDialog = R.layout.bookmark_dialog;
        public static final int bookmarkItem = R.layout.bookmark_item;
        /**
         * bookmark_item holds R.layout.audio_bookmark_item, while bookmarkItem holds
         * R.layout.bookmark_item, so these two alike names inflate two different layouts.
         */
        public static final int bookmark_item = R.layout.audio_bookmark_item;
        public static final int bookmark_item_view = R.layout.bookmark_item_view;
        public static final int chapter_item = R.layout.chapter_item;
        public static final int dialog_alert = R.layout.dialog_alert;
        public static final int dialog_bookmark = R.layout.dialog_bookmark;
        public static final int dialog_checkbox = R.layout.dialog_checkbox;
        public static final int dialog_checkbox_alternate = R.layout.dialog_checkbox_alternate;
        public static final int dialog_image_list = R.layout.dialog_image_list;
        public static final int dialog_input = R.layout.dialog_input;
        public static final int dialog_list = R.layout.dialog_list;
        public static final int dialog_thumbnail = R.layout.dialog_thumbnail;
        /**
         * The download queue has four row layouts, a child row, a group row, a plain row and a
         * drag row, each inflated on its own; a change to one does not carry to the others.
         */
        public static final int download_queue_child_item = R.layout.download_queue_child_item;
        public static final int download_queue_group_item = R.layout.download_queue_group_item;
        public static final int download_queue_item = R.layout.download_queue_item;
        public static final int download_queue_item_drag = R.layout.download_queue_item_drag;
        public static final int formatDialogLayout = R.layout.format_dialog_layout;
        public static final int fragment_download_queue = R.layout.fragment_download_queue;
        public static final int fragment_library = R.layout.fragment_library;
        public static final int fragment_select_list = R.layout.fragment_select_list;
        public static final int item_grid = R.layout.item_grid;
        public static final int item_library_grid = R.layout.item_library_grid;
        public static final int item_library_list = R.layout.item_library_list;
        public static final int item_list = R.layout.item_list;
        public static final int layout_library_item = R.layout.layout_library_item;
        public static final int popup_collection = R.layout.popup_collection;
        public static final int popup_menu = R.layout.popup_menu;
        public static final int quick_action_item = R.layout.quick_action_item;
        public static final int quick_action_popup = R.layout.quick_action_popup;
        /**
         * quick_action_popup and its type_0, type_1 and type_2 variants are four separate layouts
         * whose names differ only by suffix.
         */
        public static final int quick_action_popup_type_0 = R.layout.quick_action_popup_type_0;
        public static final int quick_action_popup_type_1 = R.layout.quick_action_popup_type_1;
        public static final int quick_action_popup_type_2 = R.layout.quick_action_popup_type_2;
        public static final int setting_layout = R.layout.setting_layout;
        public static final int skill_lane_reader = R.layout.skill_lane_reader;
        public static final int speed_item = R.layout.speed_item;
        public static final int toc_dialog = R.layout.toc_dialog;
        public static final int toc_list_item = R.layout.toc_list_item;
        /**
         * Two parallel sets of three toolbars, toolbar_library_* and toolbar_*_select with
         * toolbar_restore, each a separate layout, so a change to one set leaves the other set as
         * it was.
         */
        public static final int toolbar_library_multiple = R.layout.toolbar_library_multiple;
        public static final int toolbar_library_restore = R.layout.toolbar_library_restore;
        public static final int toolbar_library_single = R.layout.toolbar_library_single;
        public static final int toolbar_multiple_select = R.layout.toolbar_multiple_select;
        public static final int toolbar_restore = R.layout.toolbar_restore;
        public static final int toolbar_single_select = R.layout.toolbar_single_select;
        public static final int usage_item_view = R.layout.usage_item_view;
    }

    /**
     * String ids of the library, reader and download screens, read with getString, or with
     * getString and arguments for strings whose text holds placeholders.
     */
    public static final class LibStringIds {
        private LibStringIds() {
        }

        public static final int F1 = R.string.F1;
        public static final int ITEM_NAME = R.string.ITEM_NAME;
        public static final int LOAD_ERROR = R.string.LOAD_ERROR;
        public static final int O8 = R.string.O8;
        public static final int P8 = R.string.P8;
        public static final int STR_CLOSE = R.string.STR_CLOSE;
        public static final int STR_ERROR_MESSAGE = R.string.STR_ERROR_MESSAGE;
        /**
         * STR_OF and STR_PAGE are separate strings, so any text built from both is joined by the
         * code that reads them and is not one translated resource.
         */
        public static final int STR_OF = R.string.STR_OF;
        public static final int STR_PAGE = R.string.STR_PAGE;
        public static final int access_denied = R.string.access_denied;
        public static final int achievementTitle = R.string.achievementTitle;
        public static final int add = R.string.add;
        public static final int add_bookmark_cancel = R.string.add_bookmark_cancel;
        public static final int add_bookmark_save = R.string.add_bookmark_save;
        public static final int add_bookmark_title = R.string.add_bookmark_title;
        public static final int add_collection = R.string.add_collection;
        public static final int added = R.string.added;
        public static final int alertButton = R.string.alertButton;
        public static final int alertTitle = R.string.alertTitle;
        public static final int alert_button = R.string.alert_button;
        public static final int alert_message = R.string.alert_message;
        public static final int alert_title = R.string.alert_title;
        public static final int all = R.string.all;
        public static final int bookmark_position_at = R.string.bookmark_position_at;
        public static final int bookmark_saved = R.string.bookmark_saved;
        /**
         * buttonCancel, cancel, cancelButtonLabel, dialog_cancel and the add_bookmark_cancel and
         * delete_bookmark_cancel strings are all separate resources, so changing or translating
         * one leaves the others as they were.
         */
        public static final int buttonCancel = R.string.buttonCancel;
        public static final int buttonClose = R.string.buttonClose;
        public static final int buttonContinue = R.string.buttonContinue;
        public static final int buttonIgnore = R.string.buttonIgnore;
        public static final int buttonOpen = R.string.buttonOpen;
        public static final int buttonOpenSettings = R.string.buttonOpenSettings;
        public static final int cancel = R.string.cancel;
        public static final int cancelButtonLabel = R.string.cancelButtonLabel;
        public static final int cancel_download = R.string.cancel_download;
        public static final int chapter_info_error = R.string.chapter_info_error;
        public static final int chooseFormatTitle = R.string.chooseFormatTitle;
        public static final int chooseFormatTitleDownload = R.string.chooseFormatTitleDownload;
        public static final int clear_storage = R.string.clear_storage;
        public static final int close = R.string.close;
        public static final int confirm_cancel = R.string.confirm_cancel;
        public static final int confirm_ok = R.string.confirm_ok;
        public static final int confirm_title = R.string.confirm_title;
        public static final int content_warning_message = R.string.content_warning_message;
        public static final int content_warning_negative = R.string.content_warning_negative;
        public static final int content_warning_positive = R.string.content_warning_positive;
        public static final int content_warning_title = R.string.content_warning_title;
        public static final int copy = R.string.copy;
        public static final int d9 = R.string.d9;
        public static final int date = R.string.date;
        /**
         * daysUnit, hoursUnit and minutesUnit are separate strings, and time_left_suffix is
         * another; each unit is read on its own.
         */
        public static final int daysUnit = R.string.daysUnit;
        public static final int deleteBookmarkMessage = R.string.deleteBookmarkMessage;
        public static final int deleteBookmarkTitle = R.string.deleteBookmarkTitle;
        public static final int deleteButtonLabel = R.string.deleteButtonLabel;
        public static final int delete_bookmark_cancel = R.string.delete_bookmark_cancel;
        public static final int delete_bookmark_confirm = R.string.delete_bookmark_confirm;
        public static final int delete_bookmark_message = R.string.delete_bookmark_message;
        public static final int delete_bookmark_title = R.string.delete_bookmark_title;
        public static final int dialogOk = R.string.dialogOk;
        public static final int dialog_button_confirm = R.string.dialog_button_confirm;
        public static final int dialog_button_dismiss = R.string.dialog_button_dismiss;
        public static final int dialog_cancel = R.string.dialog_cancel;
        public static final int dialog_delete_cancel = R.string.dialog_delete_cancel;
        public static final int dialog_delete_confirm = R.string.dialog_delete_confirm;
        public static final int dialog_delete_message = R.string.dialog_delete_message;
        public static final int dialog_delete_title = R.string.dialog_delete_title;
        public static final int dialog_ok = R.string.dialog_ok;
        public static final int dialog_title = R.string.dialog_title;
        public static final int disney_book = R.string.disney_book;
        /**
         * The download queue strings come in sets: cancel-all and clear-all each have a title and
         * a message, and the group headers current, queued and waiting sit beside the pause and
         * resume labels.
         */
        public static final int download_queue_cancel_all_message = R.string.download_queue_cancel_all_message;
        public static final int download_queue_cancel_all_title = R.string.download_queue_cancel_all_title;
        public static final int download_queue_clear_all_message = R.string.download_queue_clear_all_message;
        public static final int download_queue_clear_all_title = R.string.download_queue_clear_all_title;
        public static final int download_queue_group_current = R.string.download_queue_group_current;
        public static final int download_queue_group_queued = R.string.download_queue_group_queued;
        public static final int download_queue_group_waiting = R.string.download_queue_group_waiting;
        public static final int download_queue_pause = R.string.download_queue_pause;
        public static final int download_queue_resume = R.string.download_queue_resume;
        public static final int edit = R.string.edit;
        public static final int error_empty_name = R.string.error_empty_name;
        public static final int expiringMessage = R.string.expiringMessage;
        public static final int expiringTitle = R.string.expiringTitle;
        public static final int exploreHeaderItem = R.string.exploreHeaderItem;
        public static final int formatErrorMessage = R.string.formatErrorMessage;
        public static final int formatErrorTitle = R.string.formatErrorTitle;
        public static final int free_up_space = R.string.free_up_space;
        public static final int general = R.string.general;
        public static final int hoursUnit = R.string.hoursUnit;
        public static final int index_skip_chars = R.string.index_skip_chars;
        public static final int infoTitle = R.string.infoTitle;
        public static final int internetMessage = R.string.internetMessage;
        public static final int items_selected = R.string.items_selected;
        public static final int label_error = R.string.label_error;
        public static final int label_ok = R.string.label_ok;
        public static final int load_error_message = R.string.load_error_message;
        public static final int load_error_title = R.string.load_error_title;
        public static final int logging_in = R.string.logging_in;
        public static final int low_storage_continue = R.string.low_storage_continue;
        public static final int low_storage_message = R.string.low_storage_message;
        public static final int manage_all_files_allow = R.string.manage_all_files_allow;
        public static final int manage_all_files_message = R.string.manage_all_files_message;
        public static final int manage_all_files_title = R.string.manage_all_files_title;
        public static final int manage_collections = R.string.manage_collections;
        public static final int manage_files_permission_allow = R.string.manage_files_permission_allow;
        public static final int manage_files_permission_message = R.string.manage_files_permission_message;
        public static final int manage_files_permission_title = R.string.manage_files_permission_title;
        /**
         * The mature-content and content-warning strings are two separate sets, each with a title,
         * a message and two button labels.
         */
        public static final int mature_content_message = R.string.mature_content_message;
        public static final int mature_content_primary = R.string.mature_content_primary;
        public static final int mature_content_secondary = R.string.mature_content_secondary;
        public static final int mature_content_title = R.string.mature_content_title;
        public static final int menuHeader = R.string.menuHeader;
        public static final int minutesUnit = R.string.minutesUnit;
        public static final int more = R.string.more;
        public static final int offlineMessage = R.string.offlineMessage;
        public static final int ok = R.string.ok;
        public static final int openCourseMessage = R.string.openCourseMessage;
        public static final int openCourseTitle = R.string.openCourseTitle;
        public static final int open_issue_question = R.string.open_issue_question;
        public static final int open_read = R.string.open_read;
        public static final int optimized_detail = R.string.optimized_detail;
        public static final int optimized_message = R.string.optimized_message;
        public static final int others = R.string.others;
        public static final int pause_download = R.string.pause_download;
        public static final int payment_condition = R.string.payment_condition;
        public static final int popup_menu_item_text = R.string.popup_menu_item_text;
        public static final int positive_button = R.string.positive_button;
        public static final int r4 = R.string.r4;
        public static final int recent = R.string.recent;
        public static final int reload = R.string.reload;
        /**
         * Remove-download has both a cancel and confirm pair and a negative and positive pair
         * beside its title and message; each pair is a separate set of resources.
         */
        public static final int remove_download_cancel = R.string.remove_download_cancel;
        public static final int remove_download_confirm = R.string.remove_download_confirm;
        public static final int remove_download_message = R.string.remove_download_message;
        public static final int remove_download_negative = R.string.remove_download_negative;
        public static final int remove_download_positive = R.string.remove_download_positive;
        public static final int remove_download_title = R.string.remove_download_title;
        public static final int rename_collection = R.string.rename_collection;
        public static final int selected = R.string.selected;
        public static final int selected_items_suffix = R.string.selected_items_suffix;
        public static final int share_audio_prefix = R.string.share_audio_prefix;
        public static final int share_book_prefix = R.string.share_book_prefix;
        public static final int share_caption_end = R.string.share_caption_end;
        public static final int share_caption_middle = R.string.share_caption_middle;
        public static final int share_chooser_title = R.string.share_chooser_title;
        public static final int share_error_button = R.string.share_error_button;
        public static final int share_error_message = R.string.share_error_message;
        public static final int share_error_title = R.string.share_error_title;
        public static final int share_magazine_prefix = R.string.share_magazine_prefix;
        public static final int share_prefix = R.string.share_prefix;
        public static final int share_prefix_type1 = R.string.share_prefix_type1;
        public static final int share_prefix_type3 = R.string.share_prefix_type3;
        public static final int share_web_message = R.string.share_web_message;
        public static final int share_web_suffix = R.string.share_web_suffix;
        /**
         * Eight shelf names, archived, downloaded, finished, free, purchased, reading, samples and
         * trash, each its own string.
         */
        public static final int shelf_archived = R.string.shelf_archived;
        public static final int shelf_downloaded = R.string.shelf_downloaded;
        public static final int shelf_finished = R.string.shelf_finished;
        public static final int shelf_free = R.string.shelf_free;
        public static final int shelf_purchased = R.string.shelf_purchased;
        public static final int shelf_reading = R.string.shelf_reading;
        public static final int shelf_samples = R.string.shelf_samples;
        public static final int shelf_trash = R.string.shelf_trash;
        public static final int sign_in = R.string.sign_in;
        public static final int sort_by = R.string.sort_by;
        public static final int start_download = R.string.start_download;
        public static final int start_learning = R.string.start_learning;
        public static final int status_check_failed = R.string.status_check_failed;
        /**
         * The storage permission text exists twice: a storagePermission set with title, message
         * and button, and a separate storage_permission_message.
         */
        public static final int storagePermissionButton = R.string.storagePermissionButton;
        public static final int storagePermissionMessage = R.string.storagePermissionMessage;
        public static final int storagePermissionTitle = R.string.storagePermissionTitle;
        public static final int storage_full_message = R.string.storage_full_message;
        public static final int storage_limit_message_end = R.string.storage_limit_message_end;
        public static final int storage_limit_message_start = R.string.storage_limit_message_start;
        public static final int storage_permission_message = R.string.storage_permission_message;
        public static final int storage_warning_title = R.string.storage_warning_title;
        public static final int t2 = R.string.t2;
        public static final int time_left_suffix = R.string.time_left_suffix;
        public static final int title = R.string.title;
        public static final int title_disney = R.string.title_disney;
        public static final int title_novel = R.string.title_novel;
        public static final int title_video = R.string.title_video;
        public static final int w2 = R.string.w2;
        /**
         * The Wi-Fi dialog strings: a title, a message and positive and negative button labels,
         * each its own resource.
         */
        public static final int wifi_dialog_message = R.string.wifi_dialog_message;
        public static final int wifi_dialog_negative = R.string.wifi_dialog_negative;
        public static final int wifi_dialog_positive = R.string.wifi_dialog_positive;
        public static final int wifi_dialog_title = R.string.wifi_dialog_title;
    }

    /**
     * Color ids under one-letter and two-character names; as in IdRes, a field named R here hides
     * the generated class, so each value is written with the fully qualified name.
     */
    public static final class Palette {
        private Palette() {
        }

        public static final int I = com.example.readerapp.R.color.I;
        public static final int J = com.example.readerapp.R.color.J;
        public static final int K = com.example.readerapp.R.color.K;
        public static final int L = com.example.readerapp.R.color.L;
        public static final int M = com.example.readerapp.R.color.M;
        public static final int N = com.example.readerapp.R.color.N;
        public static final int O = com.example.readerapp.R.color.O;
        public static final int P = com.example.readerapp.R.color.P;
        public static final int Q = com.example.readerapp.R.color.Q;
        public static final int R = com.example.readerapp.R.color.R;
        public static final int S = com.example.readerapp.R.color.S;
        public static final int T = com.example.readerapp.R.color.T;
        public static final int U = com.example.readerapp.R.color.U;
        public static final int V = com.example.readerapp.R.color.V;
        public static final int W = com.example.readerapp.R.color.W;
        public static final int X = com.example.readerapp.R.color.X;
        public static final int Y = com.example.readerapp.R.color.Y;
        public static final int Z = com.example.readerapp.R.color.Z;
        public static final int a0 = com.example.readerapp.R.color.a0;
        public static final int b0 = com.example.readerapp.R.color.b0;
    }

    /**
     * terms_of_service is a raw resource, opened as a stream with openRawResource and read as
     * bytes.
     */
    public static final class raw {
        private raw() {
        }

        public static final int terms_of_service = R.raw.terms_of_service;
    }

    /**
     * storage_setting_menu is a menu resource id from R.menu, inflated with a MenuInflater; it is
     * not a request code for an activity result.
     */
    public static final class RequestIds {
        private RequestIds() {
        }

        public static final int storage_setting_menu = R.menu.storage_setting_menu;
    }

    /**
     * A second group of string ids beside LibStringIds; both hold R.string ids and are read the
     * same way.
     */
    public static final class StringIds {
        private StringIds() {
        }

        public static final int disney_books = R.string.disney_books;
        /**
         * Seven footer tab names numbered 1 to 7; the number in each constant's name is the only
         * thing that links a name to a tab.
         */
        public static final int footer_tab_1_name = R.string.footer_tab_1_name;
        public static final int footer_tab_2_name = R.string.footer_tab_2_name;
        public static final int footer_tab_3_name = R.string.footer_tab_3_name;
        public static final int footer_tab_4_name = R.string.footer_tab_4_name;
        public static final int footer_tab_5_name = R.string.footer_tab_5_name;
        public static final int footer_tab_6_name = R.string.footer_tab_6_name;
        public static final int footer_tab_7_name = R.string.footer_tab_7_name;
        public static final int l_cancel_subscription = R.string.l_cancel_subscription;
        public static final int l_close = R.string.l_close;
        public static final int l_ok = R.string.l_ok;
        public static final int l_select_all = R.string.l_select_all;
        public static final int l_unselect_all = R.string.l_unselect_all;
    }

    /**
     * The table-of-contents dialog styles in normal, sepia and night forms; each is a separate
     * style.
     */
    public static final class StyleRes {
        private StyleRes() {
        }

        public static final int toc_dialog_night = R.style.toc_dialog_night;
        public static final int toc_dialog_normal = R.style.toc_dialog_normal;
        public static final int toc_dialog_sepia = R.style.toc_dialog_sepia;
    }

    /**
     * An XML resource id, read with getXml as a parser over the file rather than as a value.
     */
    public static final class XmlIds {
        private XmlIds() {
        }

        public static final int settings_preferences = R.xml.settings_preferences;
    }
}
