package melnevex.lib;

/**
 * Resource ids of the library and reader, by kind; each field is the app's generated id.
 */
public final class R {

    private R() {
    }

    public static final class anim {
        private anim() {
        }

        public static final int fade_in = com.example.readerapp.R.anim.fade_in;
        public static final int fade_out = com.example.readerapp.R.anim.fade_out;
        public static final int quick_setting_enter = com.example.readerapp.R.anim.quick_setting_enter;
        public static final int quick_setting_pop_exit = com.example.readerapp.R.anim.quick_setting_pop_exit;
        public static final int scaler_back_right = com.example.readerapp.R.anim.scaler_back_right;
        public static final int scaler_toleft = com.example.readerapp.R.anim.scaler_toleft;
        public static final int slide_in = com.example.readerapp.R.anim.slide_in;
        public static final int slide_out = com.example.readerapp.R.anim.slide_out;
        public static final int tap_blink = com.example.readerapp.R.anim.tap_blink;
    }

    public static final class array {
        private array() {
        }

        public static final int lib_array = com.example.readerapp.R.array.lib_array;
    }

    public static final class color {
        private color() {
        }

        public static final int Q0 = com.example.readerapp.R.color.Q0;
        public static final int link_text = com.example.readerapp.R.color.link_text;
        public static final int noDataText = com.example.readerapp.R.color.noDataText;
        public static final int preview_text = com.example.readerapp.R.color.preview_text;
        public static final int primary = com.example.readerapp.R.color.primary;
    }

    public static final class ColorRes {
        private ColorRes() {
        }

        public static final int ACCENT = com.example.readerapp.R.color.ACCENT;
    }

    public static final class dimen {
        private dimen() {
        }

        public static final int K = com.example.readerapp.R.dimen.K;
        public static final int buttonSize = com.example.readerapp.R.dimen.buttonSize;
    }

    public static final class DimenRes {
        private DimenRes() {
        }

        public static final int ITEM_MARGIN = com.example.readerapp.R.dimen.ITEM_MARGIN;
        public static final int ITEM_PADDING = com.example.readerapp.R.dimen.ITEM_PADDING;
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int arrow_left = com.example.readerapp.R.drawable.arrow_left;
        public static final int arrow_middle = com.example.readerapp.R.drawable.arrow_middle;
        public static final int arrow_right = com.example.readerapp.R.drawable.arrow_right;
        public static final int arrow_right_alt = com.example.readerapp.R.drawable.arrow_right_alt;
        public static final int audio_download_state_download = com.example.readerapp.R.drawable.audio_download_state_download;
        public static final int audio_download_state_idle = com.example.readerapp.R.drawable.audio_download_state_idle;
        public static final int bg_button_glow = com.example.readerapp.R.drawable.bg_button_glow;
        public static final int bg_preview_button = com.example.readerapp.R.drawable.bg_preview_button;
        public static final int bg_view_price_enabled = com.example.readerapp.R.drawable.bg_view_price_enabled;
        public static final int download_icon = com.example.readerapp.R.drawable.download_icon;
        public static final int error_image = com.example.readerapp.R.drawable.error_image;
        public static final int f6 = com.example.readerapp.R.drawable.f6;
        public static final int g6 = com.example.readerapp.R.drawable.g6;
        public static final int h6 = com.example.readerapp.R.drawable.h6;
        public static final int ic_audio_pause = com.example.readerapp.R.drawable.ic_audio_pause;
        public static final int ic_audio_pause_small = com.example.readerapp.R.drawable.ic_audio_pause_small;
        public static final int ic_audio_play = com.example.readerapp.R.drawable.ic_audio_play;
        public static final int ic_audio_play_small = com.example.readerapp.R.drawable.ic_audio_play_small;
        public static final int ic_bookmark = com.example.readerapp.R.drawable.ic_bookmark;
        public static final int ic_bookmark_ribbon = com.example.readerapp.R.drawable.ic_bookmark_ribbon;
        public static final int ic_column_double = com.example.readerapp.R.drawable.ic_column_double;
        public static final int ic_column_single = com.example.readerapp.R.drawable.ic_column_single;
        public static final int ic_download_progress = com.example.readerapp.R.drawable.ic_download_progress;
        public static final int ic_favorite = com.example.readerapp.R.drawable.ic_favorite;
        public static final int ic_favorite_border = com.example.readerapp.R.drawable.ic_favorite_border;
        public static final int ic_no_internet = com.example.readerapp.R.drawable.ic_no_internet;
        public static final int ic_pause = com.example.readerapp.R.drawable.ic_pause;
        public static final int ic_play = com.example.readerapp.R.drawable.ic_play;
        public static final int ic_play_sample_enabled = com.example.readerapp.R.drawable.ic_play_sample_enabled;
        public static final int ic_rotation_locked = com.example.readerapp.R.drawable.ic_rotation_locked;
        public static final int ic_rotation_unlocked = com.example.readerapp.R.drawable.ic_rotation_unlocked;
        public static final int ic_single_page_locked = com.example.readerapp.R.drawable.ic_single_page_locked;
        public static final int ic_single_page_unlocked = com.example.readerapp.R.drawable.ic_single_page_unlocked;
        public static final int ic_terms_of_use = com.example.readerapp.R.drawable.ic_terms_of_use;
        public static final int ic_theme_night = com.example.readerapp.R.drawable.ic_theme_night;
        public static final int ic_theme_normal = com.example.readerapp.R.drawable.ic_theme_normal;
        public static final int ic_theme_sepia = com.example.readerapp.R.drawable.ic_theme_sepia;
        public static final int ic_toc = com.example.readerapp.R.drawable.ic_toc;
        public static final int internet_dialog_icon = com.example.readerapp.R.drawable.internet_dialog_icon;
        public static final int opening_icon = com.example.readerapp.R.drawable.opening_icon;
        public static final int placeholder_image = com.example.readerapp.R.drawable.placeholder_image;
        public static final int play_icon = com.example.readerapp.R.drawable.play_icon;
        public static final int z1 = com.example.readerapp.R.drawable.z1;
    }

    public static final class DrawableRes {
        private DrawableRes() {
        }

        public static final int COPY_ICON = com.example.readerapp.R.drawable.copy_icon;
        public static final int DELETE_ICON = com.example.readerapp.R.drawable.delete_icon;
        public static final int DROPDOWN_ICON = com.example.readerapp.R.drawable.dropdown_icon;
        public static final int ITEM_BACKGROUND = com.example.readerapp.R.drawable.item_background;
        public static final int MOVE_ICON = com.example.readerapp.R.drawable.move_icon;
    }

    public static final class id {
        private id() {
        }

        public static final int G3 = com.example.readerapp.R.id.G3;
        public static final int N = com.example.readerapp.R.id.N;
        public static final int O = com.example.readerapp.R.id.O;
        public static final int actionView = com.example.readerapp.R.id.actionView;
        public static final int action_button = com.example.readerapp.R.id.action_button;
        public static final int age_17_plus_checkbox = com.example.readerapp.R.id.age_17_plus_checkbox;
        public static final int back_button = com.example.readerapp.R.id.back_button;
        public static final int btnPrev = com.example.readerapp.R.id.btnPrev;
        public static final int btnState = com.example.readerapp.R.id.btnState;
        public static final int btn_audio_play = com.example.readerapp.R.id.btn_audio_play;
        public static final int btn_bookmark = com.example.readerapp.R.id.btn_bookmark;
        public static final int btn_brightness = com.example.readerapp.R.id.btn_brightness;
        public static final int btn_column = com.example.readerapp.R.id.btn_column;
        public static final int btn_font = com.example.readerapp.R.id.btn_font;
        public static final int btn_lock_rotation = com.example.readerapp.R.id.btn_lock_rotation;
        public static final int btn_next_chapter = com.example.readerapp.R.id.btn_next_chapter;
        public static final int btn_previous_chapter = com.example.readerapp.R.id.btn_previous_chapter;
        public static final int btn_theme = com.example.readerapp.R.id.btn_theme;
        public static final int btn_toc = com.example.readerapp.R.id.btn_toc;
        public static final int cancelButton = com.example.readerapp.R.id.cancelButton;
        public static final int cancel_button = com.example.readerapp.R.id.cancel_button;
        public static final int change_password_button = com.example.readerapp.R.id.change_password_button;
        public static final int close_button = com.example.readerapp.R.id.close_button;
        public static final int confirm_button = com.example.readerapp.R.id.confirm_button;
        public static final int confirm_password_input = com.example.readerapp.R.id.confirm_password_input;
        public static final int confirm_password_label = com.example.readerapp.R.id.confirm_password_label;
        public static final int content_container = com.example.readerapp.R.id.content_container;
        public static final int content_description = com.example.readerapp.R.id.content_description;
        public static final int controlsLayout = com.example.readerapp.R.id.controlsLayout;
        public static final int currentTimeText = com.example.readerapp.R.id.currentTimeText;
        public static final int deleteButton = com.example.readerapp.R.id.deleteButton;
        public static final int downloadButton = com.example.readerapp.R.id.downloadButton;
        public static final int durationText = com.example.readerapp.R.id.durationText;
        public static final int endTimeTextView = com.example.readerapp.R.id.endTimeTextView;
        public static final int favoriteButton = com.example.readerapp.R.id.favoriteButton;
        public static final int fragment_container = com.example.readerapp.R.id.fragment_container;
        public static final int header = com.example.readerapp.R.id.header;
        public static final int headerText = com.example.readerapp.R.id.headerText;
        public static final int header_zone = com.example.readerapp.R.id.header_zone;
        public static final int indicatorTextView = com.example.readerapp.R.id.indicatorTextView;
        public static final int item_cover = com.example.readerapp.R.id.item_cover;
        public static final int item_description = com.example.readerapp.R.id.item_description;
        public static final int item_menu_anchor = com.example.readerapp.R.id.item_menu_anchor;
        public static final int item_menu_layout = com.example.readerapp.R.id.item_menu_layout;
        public static final int item_title = com.example.readerapp.R.id.item_title;
        public static final int iv_audio_icon = com.example.readerapp.R.id.iv_audio_icon;
        public static final int iv_audio_toggle = com.example.readerapp.R.id.iv_audio_toggle;
        public static final int iv_booking_bookmark = com.example.readerapp.R.id.iv_booking_bookmark;
        public static final int iv_icon = com.example.readerapp.R.id.iv_icon;
        public static final int iv_tap_next = com.example.readerapp.R.id.iv_tap_next;
        public static final int iv_tap_previous = com.example.readerapp.R.id.iv_tap_previous;
        public static final int label_episode = com.example.readerapp.R.id.label_episode;
        public static final int label_episode_2 = com.example.readerapp.R.id.label_episode_2;
        public static final int landscapeImageView = com.example.readerapp.R.id.landscapeImageView;
        public static final int landscapeSubTitle = com.example.readerapp.R.id.landscapeSubTitle;
        public static final int landscapeTitle = com.example.readerapp.R.id.landscapeTitle;
        public static final int layout_content = com.example.readerapp.R.id.layout_content;
        public static final int layout_control_panel = com.example.readerapp.R.id.layout_control_panel;
        public static final int layout_footer = com.example.readerapp.R.id.layout_footer;
        public static final int layout_header = com.example.readerapp.R.id.layout_header;
        public static final int layout_mask = com.example.readerapp.R.id.layout_mask;
        public static final int left_arrow = com.example.readerapp.R.id.left_arrow;
        public static final int left_container = com.example.readerapp.R.id.left_container;
        public static final int left_page = com.example.readerapp.R.id.left_page;
        public static final int listViewDialog = com.example.readerapp.R.id.listViewDialog;
        public static final int lowerSeekBar = com.example.readerapp.R.id.lowerSeekBar;
        public static final int media_controller_anchor = com.example.readerapp.R.id.media_controller_anchor;
        public static final int middle_arrow = com.example.readerapp.R.id.middle_arrow;
        public static final int nextButton = com.example.readerapp.R.id.nextButton;
        public static final int parental_header_label = com.example.readerapp.R.id.parental_header_label;
        public static final int password_input = com.example.readerapp.R.id.password_input;
        public static final int password_title = com.example.readerapp.R.id.password_title;
        public static final int playButton = com.example.readerapp.R.id.playButton;
        public static final int playlistRecyclerView = com.example.readerapp.R.id.playlistRecyclerView;
        public static final int progressTextView = com.example.readerapp.R.id.progressTextView;
        public static final int promo_container = com.example.readerapp.R.id.promo_container;
        public static final int promo_subtitle = com.example.readerapp.R.id.promo_subtitle;
        public static final int promo_title = com.example.readerapp.R.id.promo_title;
        public static final int reload_text = com.example.readerapp.R.id.reload_text;
        public static final int remove_password_button = com.example.readerapp.R.id.remove_password_button;
        public static final int repeatButton = com.example.readerapp.R.id.repeatButton;
        public static final int right_arrow = com.example.readerapp.R.id.right_arrow;
        public static final int right_container = com.example.readerapp.R.id.right_container;
        public static final int right_page = com.example.readerapp.R.id.right_page;
        public static final int seekBar = com.example.readerapp.R.id.seekBar;
        public static final int seekbar_page = com.example.readerapp.R.id.seekbar_page;
        public static final int set_password_button = com.example.readerapp.R.id.set_password_button;
        public static final int shutdownImageView = com.example.readerapp.R.id.shutdownImageView;
        public static final int skilllane_controller_title = com.example.readerapp.R.id.skilllane_controller_title;
        public static final int sleepTimerOptionListView = com.example.readerapp.R.id.sleepTimerOptionListView;
        public static final int sleep_text = com.example.readerapp.R.id.sleep_text;
        public static final int subtitleTextView = com.example.readerapp.R.id.subtitleTextView;
        public static final int tab_toc = com.example.readerapp.R.id.tab_toc;
        public static final int titleText = com.example.readerapp.R.id.titleText;
        public static final int titleTextView = com.example.readerapp.R.id.titleTextView;
        public static final int title_text = com.example.readerapp.R.id.title_text;
        public static final int tunPalmImageView = com.example.readerapp.R.id.tunPalmImageView;
        public static final int tv_book_title = com.example.readerapp.R.id.tv_book_title;
        public static final int tv_chapter = com.example.readerapp.R.id.tv_chapter;
        public static final int tv_mask_chapter = com.example.readerapp.R.id.tv_mask_chapter;
        public static final int tv_mask_page = com.example.readerapp.R.id.tv_mask_page;
        public static final int tv_mask_title = com.example.readerapp.R.id.tv_mask_title;
        public static final int tv_page = com.example.readerapp.R.id.tv_page;
        public static final int tv_title = com.example.readerapp.R.id.tv_title;
        public static final int under_17_checkbox = com.example.readerapp.R.id.under_17_checkbox;
        public static final int url_bar = com.example.readerapp.R.id.url_bar;
        public static final int url_edit_text = com.example.readerapp.R.id.url_edit_text;
        public static final int videoDuration = com.example.readerapp.R.id.videoDuration;
        public static final int video_free = com.example.readerapp.R.id.video_free;
        public static final int web_view = com.example.readerapp.R.id.web_view;
        public static final int webview_epub = com.example.readerapp.R.id.webview_epub;
        public static final int y_del = com.example.readerapp.R.id.y_del;
    }

    public static final class IdRes {
        private IdRes() {
        }

        public static final int ITEM_BUTTON = com.example.readerapp.R.id.ITEM_BUTTON;
        public static final int ITEM_TITLE = com.example.readerapp.R.id.ITEM_TITLE;
        public static final int SWIPE_LAYOUT = com.example.readerapp.R.id.SWIPE_LAYOUT;
    }

    public static final class integer {
        private integer() {
        }

        public static final int column_count_narrow = com.example.readerapp.R.integer.column_count_narrow;
        public static final int column_count_wide = com.example.readerapp.R.integer.column_count_wide;
    }

    public static final class Layout {
        private Layout() {
        }

        public static final int ITEM_LAYOUT = com.example.readerapp.R.layout.item_layout;
    }

    public static final class layout {
        private layout() {
        }

        public static final int activity_disney_reader = com.example.readerapp.R.layout.activity_disney_reader;
        public static final int activity_skill_lane_connect_web_view = com.example.readerapp.R.layout.activity_skill_lane_connect_web_view;
        public static final int dialog_fullscreen_arrow_hint = com.example.readerapp.R.layout.dialog_fullscreen_arrow_hint;
        public static final int dialog_message = com.example.readerapp.R.layout.dialog_message;
        public static final int dialog_parental_control = com.example.readerapp.R.layout.dialog_parental_control;
        public static final int dialog_parental_password = com.example.readerapp.R.layout.dialog_parental_password;
        public static final int fragment_audio_controls = com.example.readerapp.R.layout.fragment_audio_controls;
        public static final int i0 = com.example.readerapp.R.layout.i0;
        public static final int item_skilllane_course_outline = com.example.readerapp.R.layout.item_skilllane_course_outline;
        public static final int l0 = com.example.readerapp.R.layout.l0;
        public static final int layout_playback_item = com.example.readerapp.R.layout.layout_playback_item;
        public static final int layout_playback_playlist = com.example.readerapp.R.layout.layout_playback_playlist;
        public static final int lib_custom_row = com.example.readerapp.R.layout.lib_custom_row;
        public static final int lib_dialog_share = com.example.readerapp.R.layout.lib_dialog_share;
        public static final int playlist_sleep_menu = com.example.readerapp.R.layout.playlist_sleep_menu;
        public static final int playlist_sleep_menu_item = com.example.readerapp.R.layout.playlist_sleep_menu_item;
        public static final int popup_menu = com.example.readerapp.R.layout.popup_menu;
        public static final int view_visit_chapter_in_comic = com.example.readerapp.R.layout.view_visit_chapter_in_comic;
    }

    public static final class LibStringIds {
        private LibStringIds() {
        }

        public static final int STRING_ADDED = com.example.readerapp.R.string.STRING_ADDED;
        public static final int STRING_DATE = com.example.readerapp.R.string.STRING_DATE;
        public static final int STRING_RECENT = com.example.readerapp.R.string.STRING_RECENT;
        public static final int STRING_TITLE = com.example.readerapp.R.string.STRING_TITLE;
    }

    public static final class string {
        private string() {
        }

        public static final int DeviceUnSupport = com.example.readerapp.R.string.DeviceUnSupport;
        public static final int F7 = com.example.readerapp.R.string.F7;
        public static final int H7 = com.example.readerapp.R.string.H7;
        public static final int I0 = com.example.readerapp.R.string.I0;
        public static final int I7 = com.example.readerapp.R.string.I7;
        public static final int J7 = com.example.readerapp.R.string.J7;
        public static final int K0 = com.example.readerapp.R.string.K0;
        public static final int L7 = com.example.readerapp.R.string.L7;
        public static final int M7 = com.example.readerapp.R.string.M7;
        public static final int N7 = com.example.readerapp.R.string.N7;
        public static final int O7 = com.example.readerapp.R.string.O7;
        public static final int OK = com.example.readerapp.R.string.OK;
        public static final int P1 = com.example.readerapp.R.string.P1;
        public static final int P7 = com.example.readerapp.R.string.P7;
        public static final int Playback_ClearRepeat = com.example.readerapp.R.string.Playback_ClearRepeat;
        public static final int Playback_ClearRepeatDone = com.example.readerapp.R.string.Playback_ClearRepeatDone;
        public static final int Q7 = com.example.readerapp.R.string.Q7;
        public static final int R7 = com.example.readerapp.R.string.R7;
        public static final int S7 = com.example.readerapp.R.string.S7;
        public static final int TAB_DISNEY = com.example.readerapp.R.string.TAB_DISNEY;
        public static final int TAB_NEWSPAPER = com.example.readerapp.R.string.TAB_NEWSPAPER;
        public static final int TAB_NOVEL = com.example.readerapp.R.string.TAB_NOVEL;
        public static final int TAB_VIDEO = com.example.readerapp.R.string.TAB_VIDEO;
        public static final int add_to_playlist = com.example.readerapp.R.string.add_to_playlist;
        public static final int alert_title = com.example.readerapp.R.string.alert_title;
        public static final int all_files_button = com.example.readerapp.R.string.all_files_button;
        public static final int all_files_message = com.example.readerapp.R.string.all_files_message;
        public static final int all_files_title = com.example.readerapp.R.string.all_files_title;
        public static final int audio_access_denied = com.example.readerapp.R.string.audio_access_denied;
        public static final int button_cancel = com.example.readerapp.R.string.button_cancel;
        public static final int button_confirm = com.example.readerapp.R.string.button_confirm;
        public static final int button_free = com.example.readerapp.R.string.button_free;
        public static final int button_ok = com.example.readerapp.R.string.button_ok;
        public static final int button_purchased = com.example.readerapp.R.string.button_purchased;
        public static final int button_settings = com.example.readerapp.R.string.button_settings;
        public static final int cancel = com.example.readerapp.R.string.cancel;
        public static final int categories_type_a_accessibility = com.example.readerapp.R.string.categories_type_a_accessibility;
        public static final int close = com.example.readerapp.R.string.close;
        public static final int common_feature_tab_title_accessibility = com.example.readerapp.R.string.common_feature_tab_title_accessibility;
        public static final int common_following_accessibility = com.example.readerapp.R.string.common_following_accessibility;
        public static final int confirm = com.example.readerapp.R.string.confirm;
        public static final int detail_page_title = com.example.readerapp.R.string.detail_page_title;
        public static final int dialog_error_title = com.example.readerapp.R.string.dialog_error_title;
        public static final int dialog_ok = com.example.readerapp.R.string.dialog_ok;
        public static final int dialog_positive_button = com.example.readerapp.R.string.dialog_positive_button;
        public static final int disney_title = com.example.readerapp.R.string.disney_title;
        public static final int dont_ask_again_alert = com.example.readerapp.R.string.dont_ask_again_alert;
        public static final int empty_shelf_label = com.example.readerapp.R.string.empty_shelf_label;
        public static final int explore_all_tab = com.example.readerapp.R.string.explore_all_tab;
        public static final int favorite_shelf_name = com.example.readerapp.R.string.favorite_shelf_name;
        public static final int i1 = com.example.readerapp.R.string.i1;
        public static final int internet_dialog_button = com.example.readerapp.R.string.internet_dialog_button;
        public static final int internet_dialog_message = com.example.readerapp.R.string.internet_dialog_message;
        public static final int internet_dialog_title = com.example.readerapp.R.string.internet_dialog_title;
        public static final int j0 = com.example.readerapp.R.string.j0;
        public static final int k7 = com.example.readerapp.R.string.k7;
        public static final int l7 = com.example.readerapp.R.string.l7;
        public static final int lib_Cannot_Load_Content = com.example.readerapp.R.string.lib_Cannot_Load_Content;
        public static final int lib_Local = com.example.readerapp.R.string.lib_Local;
        public static final int lib_Ok = com.example.readerapp.R.string.lib_Ok;
        public static final int lib_Removable = com.example.readerapp.R.string.lib_Removable;
        public static final int lib_can_not_share_image_large_size = com.example.readerapp.R.string.lib_can_not_share_image_large_size;
        public static final int lib_can_not_share_to = com.example.readerapp.R.string.lib_can_not_share_to;
        public static final int lib_ok = com.example.readerapp.R.string.lib_ok;
        public static final int lib_share_facebook_how = com.example.readerapp.R.string.lib_share_facebook_how;
        public static final int lib_share_line_how = com.example.readerapp.R.string.lib_share_line_how;
        public static final int lib_share_new_line_ = com.example.readerapp.R.string.lib_share_new_line_;
        public static final int lib_share_socail_fb = com.example.readerapp.R.string.lib_share_socail_fb;
        public static final int lib_string_ok = com.example.readerapp.R.string.lib_string_ok;
        public static final int lib_use_twiiter_line = com.example.readerapp.R.string.lib_use_twiiter_line;
        public static final int load_failed_title = com.example.readerapp.R.string.load_failed_title;
        public static final int login = com.example.readerapp.R.string.login;
        public static final int logout = com.example.readerapp.R.string.logout;
        public static final int mature_message = com.example.readerapp.R.string.mature_message;
        public static final int mature_title = com.example.readerapp.R.string.mature_title;
        public static final int menu_audio_read = com.example.readerapp.R.string.menu_audio_read;
        public static final int menu_course_read = com.example.readerapp.R.string.menu_course_read;
        public static final int menu_download = com.example.readerapp.R.string.menu_download;
        public static final int menu_read = com.example.readerapp.R.string.menu_read;
        public static final int menu_stop_download_prefix = com.example.readerapp.R.string.menu_stop_download_prefix;
        public static final int menu_stop_download_suffix = com.example.readerapp.R.string.menu_stop_download_suffix;
        public static final int menu_title = com.example.readerapp.R.string.menu_title;
        public static final int menu_view_detail = com.example.readerapp.R.string.menu_view_detail;
        public static final int msg_no_access_permission = com.example.readerapp.R.string.msg_no_access_permission;
        public static final int new_releases_tab_title_accessibility = com.example.readerapp.R.string.new_releases_tab_title_accessibility;
        public static final int no_access_message = com.example.readerapp.R.string.no_access_message;
        public static final int no_connection_message = com.example.readerapp.R.string.no_connection_message;
        public static final int no_internet_button = com.example.readerapp.R.string.no_internet_button;
        public static final int no_internet_message = com.example.readerapp.R.string.no_internet_message;
        public static final int no_internet_title = com.example.readerapp.R.string.no_internet_title;
        public static final int not_available_message = com.example.readerapp.R.string.not_available_message;
        public static final int novel_tab_title = com.example.readerapp.R.string.novel_tab_title;
        public static final int o7 = com.example.readerapp.R.string.o7;
        public static final int ok = com.example.readerapp.R.string.ok;
        public static final int open = com.example.readerapp.R.string.open;
        public static final int open_failed_message = com.example.readerapp.R.string.open_failed_message;
        public static final int open_issue_message = com.example.readerapp.R.string.open_issue_message;
        public static final int open_issue_title = com.example.readerapp.R.string.open_issue_title;
        public static final int p7 = com.example.readerapp.R.string.p7;
        public static final int parental_change_password_title = com.example.readerapp.R.string.parental_change_password_title;
        public static final int parental_new_password_label = com.example.readerapp.R.string.parental_new_password_label;
        public static final int parental_old_password_incorrect = com.example.readerapp.R.string.parental_old_password_incorrect;
        public static final int parental_password_length_error = com.example.readerapp.R.string.parental_password_length_error;
        public static final int parental_password_mismatch = com.example.readerapp.R.string.parental_password_mismatch;
        public static final int partner_tab_title = com.example.readerapp.R.string.partner_tab_title;
        public static final int permission_rationale = com.example.readerapp.R.string.permission_rationale;
        public static final int price_prefix = com.example.readerapp.R.string.price_prefix;
        public static final int price_suffix = com.example.readerapp.R.string.price_suffix;
        public static final int q7 = com.example.readerapp.R.string.q7;
        public static final int rating_disney = com.example.readerapp.R.string.rating_disney;
        public static final int s4 = com.example.readerapp.R.string.s4;
        public static final int s7 = com.example.readerapp.R.string.s7;
        public static final int se_parental_content = com.example.readerapp.R.string.se_parental_content;
        public static final int se_parental_title = com.example.readerapp.R.string.se_parental_title;
        public static final int setting_about = com.example.readerapp.R.string.setting_about;
        public static final int setting_feature_book = com.example.readerapp.R.string.setting_feature_book;
        public static final int setting_open_store = com.example.readerapp.R.string.setting_open_store;
        public static final int setting_parental_control = com.example.readerapp.R.string.setting_parental_control;
        public static final int setting_price_book = com.example.readerapp.R.string.setting_price_book;
        public static final int setting_reading_preferences = com.example.readerapp.R.string.setting_reading_preferences;
        public static final int setting_restore_purchase = com.example.readerapp.R.string.setting_restore_purchase;
        public static final int setting_title = com.example.readerapp.R.string.setting_title;
        public static final int settings_group_account = com.example.readerapp.R.string.settings_group_account;
        public static final int settings_group_more = com.example.readerapp.R.string.settings_group_more;
        public static final int settings_group_other = com.example.readerapp.R.string.settings_group_other;
        public static final int share_chooser_title = com.example.readerapp.R.string.share_chooser_title;
        public static final int share_line = com.example.readerapp.R.string.share_line;
        public static final int skill_search_title = com.example.readerapp.R.string.skill_search_title;
        public static final int storage_permission_message = com.example.readerapp.R.string.storage_permission_message;
        public static final int tab_disney = com.example.readerapp.R.string.tab_disney;
        public static final int tab_newspaper = com.example.readerapp.R.string.tab_newspaper;
        public static final int tab_novel = com.example.readerapp.R.string.tab_novel;
        public static final int tab_online_courses = com.example.readerapp.R.string.tab_online_courses;
        public static final int tab_video = com.example.readerapp.R.string.tab_video;
        public static final int top_charts_tab_title_accessibility = com.example.readerapp.R.string.top_charts_tab_title_accessibility;
        public static final int u7 = com.example.readerapp.R.string.u7;
        public static final int v7 = com.example.readerapp.R.string.v7;
        public static final int video_tab_title = com.example.readerapp.R.string.video_tab_title;
        public static final int w7 = com.example.readerapp.R.string.w7;
        public static final int wifi_required_message = com.example.readerapp.R.string.wifi_required_message;
        public static final int wifi_required_title = com.example.readerapp.R.string.wifi_required_title;
        public static final int x7 = com.example.readerapp.R.string.x7;
        public static final int y7 = com.example.readerapp.R.string.y7;
        public static final int z7 = com.example.readerapp.R.string.z7;
    }

    public static final class style {
        private style() {
        }

        public static final int DialogAnimation = com.example.readerapp.R.style.DialogAnimation;
        public static final int DialogAnimationFadeInOut = com.example.readerapp.R.style.DialogAnimationFadeInOut;
        public static final int ModernDialogTheme = com.example.readerapp.R.style.ModernDialogTheme;
        public static final int PopupAnimation = com.example.readerapp.R.style.PopupAnimation;
        public static final int PopupAnimationUp = com.example.readerapp.R.style.PopupAnimationUp;
        public static final int TocDialogNight = com.example.readerapp.R.style.TocDialogNight;
        public static final int TocDialogNormal = com.example.readerapp.R.style.TocDialogNormal;
        public static final int TocDialogSepia = com.example.readerapp.R.style.TocDialogSepia;
        public static final int TransparentDialogWithAnimation = com.example.readerapp.R.style.TransparentDialogWithAnimation;
        public static final int dialog_animation = com.example.readerapp.R.style.dialog_animation;
    }
}
