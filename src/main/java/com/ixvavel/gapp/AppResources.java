/*
 * Copies the app's generated R resource ids into static int constants, with one nested holder
 * class per resource kind: animations, colors, dimensions, drawables, view ids, layouts, menus and
 * strings. Each constant holds exactly the id of the R field it names and does no other work. None
 * of the holders can be instantiated. Constant names follow two styles: some repeat the resource's
 * own lower-case name, and others spell it in upper or camel case. To find the resource behind a
 * constant, always read the R field on the right.
 */
package com.ixvavel.gapp;

import com.example.readerapp.R;

/**
 * Resource ids of the second reader app's screens, grouped by kind.
 */
public final class AppResources {

    /**
     * The private constructor keeps the outer holder from being instantiated, since it only groups
     * the nested classes.
     */
    private AppResources() {
    }

    /**
     * The upper-case ENTER and EXIT point at R.anim.enter and R.anim.exit, while the other
     * animation constants keep the resource's name as it is. A search by resource name has to
     * cover both spellings.
     */
    public static final class AnimRes {
        private AnimRes() {
        }

        public static final int ENTER = R.anim.enter;
        public static final int EXIT = R.anim.exit;
        public static final int back_enter = R.anim.back_enter;
        public static final int back_exit = R.anim.back_exit;
        public static final int close_enter = R.anim.close_enter;
        public static final int close_exit = R.anim.close_exit;
        public static final int open_enter = R.anim.open_enter;
        public static final int open_exit = R.anim.open_exit;
    }

    /**
     * This class shares its simple name with android.graphics.Color, so a caller that imports both
     * has to qualify one of them. PROGRESS_BAR, PROGRESS_RIM, ProgressIndicatorColor and RimColor
     * are four separate color resources, so editing the values behind one pair leaves the other
     * pair as it was.
     */
    public static final class Color {
        private Color() {
        }

        public static final int PROGRESS_BAR = R.color.PROGRESS_BAR;
        public static final int PROGRESS_RIM = R.color.PROGRESS_RIM;
        public static final int ProgressIndicatorColor = R.color.ProgressIndicatorColor;
        public static final int RimColor = R.color.RimColor;
    }

    /**
     * These are only the ids of dimension resources. A pixel size is read through the Resources
     * with one of them and is never this int itself.
     */
    public static final class Dimen {
        private Dimen() {
        }

        public static final int card_width = R.dimen.card_width;
        public static final int featured_product_image_size = R.dimen.featured_product_image_size;
        public static final int featured_product_margin = R.dimen.featured_product_margin;
        public static final int featured_product_spacing = R.dimen.featured_product_spacing;
        public static final int item_gutter = R.dimen.item_gutter;
        public static final int max_image_height = R.dimen.max_image_height;
        public static final int thumb_width = R.dimen.thumb_width;
    }

    /**
     * Like Color, this class shares its simple name with a platform class,
     * android.graphics.drawable.Drawable. It holds only the back-navigation icon.
     */
    public static final class Drawable {
        private Drawable() {
        }

        /**
         * This reads the same R field as Drawable2.ic_navigation_back, so the two constants are
         * always equal and either may be used.
         */
        public static final int ic_navigation_back = R.drawable.ic_navigation_back;
    }

    public static final class Drawable2 {
        private Drawable2() {
        }

        /**
         * NAVIGATION_BACK points at R.drawable.navigation_back, which is a resource separate from
         * both ic_navigation_back and ic_back below, so the three ids differ.
         */
        public static final int NAVIGATION_BACK = R.drawable.navigation_back;
        /**
         * The constant is camel-cased but the drawable is play_overlay, so look it up under the
         * lower-case name.
         */
        public static final int PlayOverlay = R.drawable.play_overlay;
        public static final int ic_back = R.drawable.ic_back;
        public static final int ic_bookmark_off = R.drawable.ic_bookmark_off;
        public static final int ic_bookmark_on = R.drawable.ic_bookmark_on;
        public static final int ic_navigation_back = R.drawable.ic_navigation_back;
        public static final int landscape_background = R.drawable.landscape_background;
        public static final int thumbnail_background = R.drawable.thumbnail_background;
    }

    /**
     * Android resource names are case-sensitive. MENU_SHARE and menu_share are therefore two
     * distinct ids, and a view or menu item declared with one is not found through the other.
     */
    public static final class Id {
        private Id() {
        }

        public static final int ArticleContent = R.id.ArticleContent;
        public static final int ArticlePager = R.id.ArticlePager;
        public static final int BLANK_TEXT = R.id.BLANK_TEXT;
        public static final int INPUT_TEXT = R.id.INPUT_TEXT;
        public static final int ITEM_TEXT = R.id.ITEM_TEXT;
        public static final int MENU_SHARE = R.id.MENU_SHARE;
        public static final int QUOTE_AUTHOR = R.id.QUOTE_AUTHOR;
        public static final int QUOTE_CONTAINER = R.id.QUOTE_CONTAINER;
        public static final int QUOTE_IMAGE = R.id.QUOTE_IMAGE;
        public static final int QUOTE_TEXT = R.id.QUOTE_TEXT;
        /**
         * Id.VIDEO_VIEW is a view id, while Layout.VIDEO_VIEW is the layout R.layout.video_view.
         * They share a name but are different resource types, so one cannot stand in for the
         * other.
         */
        public static final int VIDEO_VIEW = R.id.VIDEO_VIEW;
        public static final int action_bar_overlay = R.id.action_bar_overlay;
        public static final int action_delete = R.id.action_delete;
        public static final int action_download = R.id.action_download;
        public static final int action_info = R.id.action_info;
        public static final int action_primary = R.id.action_primary;
        public static final int action_recent = R.id.action_recent;
        public static final int action_reload = R.id.action_reload;
        public static final int action_search = R.id.action_search;
        public static final int article_web_view = R.id.article_web_view;
        public static final int article_wrapper = R.id.article_wrapper;
        public static final int audio_panel = R.id.audio_panel;
        public static final int audio_play_button = R.id.audio_play_button;
        public static final int audio_seek_bar = R.id.audio_seek_bar;
        public static final int audio_time = R.id.audio_time;
        public static final int audio_title = R.id.audio_title;
        public static final int book_subtitle = R.id.book_subtitle;
        public static final int book_title = R.id.book_title;
        public static final int bottom_bar = R.id.bottom_bar;
        public static final int caption_layout = R.id.caption_layout;
        public static final int description = R.id.description;
        public static final int download_panel = R.id.download_panel;
        public static final int download_progress_wheel = R.id.download_progress_wheel;
        public static final int download_subtitle = R.id.download_subtitle;
        public static final int download_title = R.id.download_title;
        public static final int header_content = R.id.header_content;
        public static final int hero_image = R.id.hero_image;
        public static final int item_detail = R.id.item_detail;
        public static final int item_title = R.id.item_title;
        public static final int lane_content_action_button = R.id.lane_content_action_button;
        public static final int lane_content_action_container = R.id.lane_content_action_container;
        public static final int lane_content_image = R.id.lane_content_image;
        public static final int lane_content_info_layout = R.id.lane_content_info_layout;
        public static final int lane_content_list = R.id.lane_content_list;
        public static final int lane_content_root_layout = R.id.lane_content_root_layout;
        public static final int lane_content_status = R.id.lane_content_status;
        public static final int lane_content_title = R.id.lane_content_title;
        public static final int list_view = R.id.list_view;
        public static final int load_lane_progress_bar = R.id.load_lane_progress_bar;
        public static final int lock_icon = R.id.lock_icon;
        public static final int media_controls = R.id.media_controls;
        public static final int media_icon = R.id.media_icon;
        public static final int media_progress = R.id.media_progress;
        /**
         * menu_bookmark and menu_bookmarks are separate ids that differ by one letter.
         */
        public static final int menu_bookmark = R.id.menu_bookmark;
        public static final int menu_bookmarks = R.id.menu_bookmarks;
        public static final int menu_reading_options = R.id.menu_reading_options;
        public static final int menu_share = R.id.menu_share;
        public static final int menu_subscribe = R.id.menu_subscribe;
        public static final int mini_book_header = R.id.mini_book_header;
        public static final int note_text = R.id.note_text;
        public static final int pager = R.id.pager;
        public static final int private_title = R.id.private_title;
        public static final int progress_bar = R.id.progress_bar;
        public static final int pull_to_refresh = R.id.pull_to_refresh;
        public static final int refresh_header = R.id.refresh_header;
        public static final int refresh_header_content = R.id.refresh_header_content;
        public static final int section_subtitle = R.id.section_subtitle;
        public static final int section_title = R.id.section_title;
        public static final int selected_icon = R.id.selected_icon;
        public static final int signin_button = R.id.signin_button;
        public static final int thumbnail = R.id.thumbnail;
        public static final int title = R.id.title;
        public static final int title_panel = R.id.title_panel;
        public static final int track_meta = R.id.track_meta;
        public static final int webview = R.id.webview;
    }

    /**
     * The upper-case constants such as DIALOG_BLANK and QUOTE map to lower-case layout files such
     * as dialog_blank and quote. The rest keep the file's own name.
     */
    public static final class Layout {
        private Layout() {
        }

        public static final int DIALOG_BLANK = R.layout.dialog_blank;
        public static final int DIALOG_TEXT_INPUT = R.layout.dialog_text_input;
        public static final int QUOTE = R.layout.quote;
        public static final int VIDEO_VIEW = R.layout.video_view;
        public static final int activity_article = R.layout.activity_article;
        public static final int activity_lane = R.layout.activity_lane;
        public static final int activity_webview = R.layout.activity_webview;
        public static final int article_list_item = R.layout.article_list_item;
        public static final int book_list_row = R.layout.book_list_row;
        public static final int fragment_book_list = R.layout.fragment_book_list;
        public static final int fragment_item_list = R.layout.fragment_item_list;
        public static final int item_list_row = R.layout.item_list_row;
        public static final int page_article = R.layout.page_article;
        public static final int page_photo = R.layout.page_photo;
        public static final int page_private = R.layout.page_private;
    }

    /**
     * QUOTE_MENU is R.menu.quote_menu. The other two menu constants keep the menu file's name.
     */
    public static final class MenuRes {
        private MenuRes() {
        }

        public static final int QUOTE_MENU = R.menu.quote_menu;
        public static final int article = R.menu.article;
        public static final int menu_lane = R.menu.menu_lane;
    }

    /**
     * Some string constants come in pairs that differ only in case or wording, such as EXPIRED and
     * expired or DAYS_LEFT and days_remaining. Each one is its own string resource, so changing or
     * translating one leaves its partner as it was.
     */
    public static final class StringRes {
        private StringRes() {
        }

        public static final int CANCEL = R.string.CANCEL;
        public static final int CHOOSE_APP = R.string.CHOOSE_APP;
        public static final int CLOSE = R.string.CLOSE;
        public static final int DAYS_LEFT = R.string.DAYS_LEFT;
        public static final int DEFAULT_MESSAGE = R.string.DEFAULT_MESSAGE;
        public static final int DEFAULT_TITLE = R.string.DEFAULT_TITLE;
        public static final int DISMISS = R.string.DISMISS;
        public static final int DURATION_SUFFIX = R.string.DURATION_SUFFIX;
        public static final int EXPIRED = R.string.EXPIRED;
        public static final int ITEM_DIALOG_MESSAGE = R.string.ITEM_DIALOG_MESSAGE;
        public static final int MEMBERSHIP_MESSAGE = R.string.MEMBERSHIP_MESSAGE;
        public static final int MEMBERSHIP_TITLE = R.string.MEMBERSHIP_TITLE;
        public static final int NOTE = R.string.NOTE;
        public static final int OK = R.string.OK;
        public static final int PROGRESS_LOADING = R.string.PROGRESS_LOADING;
        public static final int PURCHASE_FAILED = R.string.PURCHASE_FAILED;
        public static final int PURCHASE_SUCCESS = R.string.PURCHASE_SUCCESS;
        public static final int REACH_LIMIT_MESSAGE = R.string.REACH_LIMIT_MESSAGE;
        public static final int REACH_LIMIT_TITLE = R.string.REACH_LIMIT_TITLE;
        public static final int SUBMIT = R.string.SUBMIT;
        public static final int TEXT_INPUT_TITLE = R.string.TEXT_INPUT_TITLE;
        public static final int TITLE_BLANK = R.string.TITLE_BLANK;
        public static final int code_result_title = R.string.code_result_title;
        public static final int days_remaining = R.string.days_remaining;
        public static final int download_lane = R.string.download_lane;
        public static final int downloading = R.string.downloading;
        public static final int downloading_audio = R.string.downloading_audio;
        public static final int downloading_video = R.string.downloading_video;
        /**
         * This is a different resource from EXPIRED above, because resource names are
         * case-sensitive.
         */
        public static final int expired = R.string.expired;
        public static final int lane_downloaded = R.string.lane_downloaded;
        public static final int lane_load_failed = R.string.lane_load_failed;
        public static final int lane_unavailable_offline = R.string.lane_unavailable_offline;
        public static final int loading_lane = R.string.loading_lane;
        public static final int membership_label = R.string.membership_label;
        public static final int network_error_message = R.string.network_error_message;
        public static final int network_error_title = R.string.network_error_title;
        public static final int no_network = R.string.no_network;
        public static final int server_error = R.string.server_error;
        public static final int sms_dialog_send = R.string.sms_dialog_send;
        public static final int sms_dialog_title = R.string.sms_dialog_title;
        public static final int sms_dialog_to = R.string.sms_dialog_to;
        /**
         * The order of constants in these holders has no effect on their values, which all come
         * from R. A new id can therefore go anywhere in its holder.
         */
        public static final int try_again = R.string.try_again;
    }
}
