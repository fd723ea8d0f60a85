package melnevex.libv3;

/**
 * Resource ids of the store and reader, by kind; each field is the app's generated id.
 */
public final class R {

    private R() {
    }

    public static final class bool {
        private bool() {
        }

        public static final int C = com.example.readerapp.R.bool.C;
        public static final int F = com.example.readerapp.R.bool.F;
        public static final int J = com.example.readerapp.R.bool.J;
        public static final int K = com.example.readerapp.R.bool.K;
        public static final int M = com.example.readerapp.R.bool.M;
        public static final int N = com.example.readerapp.R.bool.N;
        public static final int R = com.example.readerapp.R.bool.R;
        public static final int S = com.example.readerapp.R.bool.S;
        public static final int U = com.example.readerapp.R.bool.U;
        public static final int W = com.example.readerapp.R.bool.W;
        public static final int Z = com.example.readerapp.R.bool.Z;
        public static final int a0 = com.example.readerapp.R.bool.a0;
        public static final int audio_enabled = com.example.readerapp.R.bool.audio_enabled;
        public static final int author_shelf_enabled = com.example.readerapp.R.bool.author_shelf_enabled;
        public static final int b_show_myshelf = com.example.readerapp.R.bool.b_show_myshelf;
        public static final int browse_book_enabled = com.example.readerapp.R.bool.browse_book_enabled;
        public static final int c0 = com.example.readerapp.R.bool.c0;
        public static final int category_enabled = com.example.readerapp.R.bool.category_enabled;
        public static final int d0 = com.example.readerapp.R.bool.d0;
        public static final int download_shelf_enabled = com.example.readerapp.R.bool.download_shelf_enabled;
        public static final int e0 = com.example.readerapp.R.bool.e0;
        public static final int empty_shelf_enabled = com.example.readerapp.R.bool.empty_shelf_enabled;
        public static final int enable_extra_menu_items = com.example.readerapp.R.bool.enable_extra_menu_items;
        public static final int enable_family_connect = com.example.readerapp.R.bool.enable_family_connect;
        public static final int favorite_shelf_enabled = com.example.readerapp.R.bool.favorite_shelf_enabled;
        public static final int feature_show_popup_menu_enabled = com.example.readerapp.R.bool.feature_show_popup_menu_enabled;
        public static final int following_enabled = com.example.readerapp.R.bool.following_enabled;
        public static final int g0 = com.example.readerapp.R.bool.g0;
        public static final int h = com.example.readerapp.R.bool.h;
        public static final int h0 = com.example.readerapp.R.bool.h0;
        public static final int history_shelf_enabled = com.example.readerapp.R.bool.history_shelf_enabled;
        public static final int i = com.example.readerapp.R.bool.i;
        public static final int i0 = com.example.readerapp.R.bool.i0;
        public static final int isLargeScreen = com.example.readerapp.R.bool.isLargeScreen;
        public static final int isWideLayout = com.example.readerapp.R.bool.isWideLayout;
        public static final int is_tablet = com.example.readerapp.R.bool.is_tablet;
        public static final int j = com.example.readerapp.R.bool.j;
        public static final int j0 = com.example.readerapp.R.bool.j0;
        public static final int l0 = com.example.readerapp.R.bool.l0;
        public static final int m0 = com.example.readerapp.R.bool.m0;
        public static final int magazine_enabled = com.example.readerapp.R.bool.magazine_enabled;
        public static final int n0 = com.example.readerapp.R.bool.n0;
        public static final int new_release_enabled = com.example.readerapp.R.bool.new_release_enabled;
        public static final int newspaper_enabled = com.example.readerapp.R.bool.newspaper_enabled;
        public static final int permission_shelf_enabled = com.example.readerapp.R.bool.permission_shelf_enabled;
        public static final int q0 = com.example.readerapp.R.bool.q0;
        public static final int r0 = com.example.readerapp.R.bool.r0;
        public static final int s0 = com.example.readerapp.R.bool.s0;
        public static final int sample_switch_tab = com.example.readerapp.R.bool.sample_switch_tab;
        public static final int search_audio_enabled = com.example.readerapp.R.bool.search_audio_enabled;
        public static final int search_book_enabled = com.example.readerapp.R.bool.search_book_enabled;
        public static final int search_disney_enabled = com.example.readerapp.R.bool.search_disney_enabled;
        public static final int search_magazine_enabled = com.example.readerapp.R.bool.search_magazine_enabled;
        public static final int search_skilllane_enabled = com.example.readerapp.R.bool.search_skilllane_enabled;
        public static final int show_follow_favorite = com.example.readerapp.R.bool.show_follow_favorite;
        public static final int show_help_setting = com.example.readerapp.R.bool.show_help_setting;
        public static final int show_pdpa_retention_period = com.example.readerapp.R.bool.show_pdpa_retention_period;
        public static final int show_popup_options = com.example.readerapp.R.bool.show_popup_options;
        public static final int show_privacy_policy = com.example.readerapp.R.bool.show_privacy_policy;
        public static final int show_terms_of_use = com.example.readerapp.R.bool.show_terms_of_use;
        public static final int top_chart_enabled = com.example.readerapp.R.bool.top_chart_enabled;
        public static final int u = com.example.readerapp.R.bool.u;
        public static final int v = com.example.readerapp.R.bool.v;
        public static final int w = com.example.readerapp.R.bool.w;
        public static final int wishlist_enabled = com.example.readerapp.R.bool.wishlist_enabled;
        public static final int x = com.example.readerapp.R.bool.x;
        public static final int y = com.example.readerapp.R.bool.y;
        public static final int z = com.example.readerapp.R.bool.z;
    }

    public static final class Bools {
        private Bools() {
        }

        public static final int t0 = com.example.readerapp.R.bool.t0;
    }

    public static final class color {
        private color() {
        }

        public static final int DIALOG_THEME = com.example.readerapp.R.color.DIALOG_THEME;
        public static final int colorGrayNormalDarken = com.example.readerapp.R.color.colorGrayNormalDarken;
        public static final int colorPrimaryDark = com.example.readerapp.R.color.colorPrimaryDark;
        public static final int default_text_color = com.example.readerapp.R.color.default_text_color;
        public static final int dialogPrimary = com.example.readerapp.R.color.dialogPrimary;
        public static final int dialog_background = com.example.readerapp.R.color.dialog_background;
        public static final int h = com.example.readerapp.R.color.h;
        public static final int hex_ffffff = com.example.readerapp.R.color.hex_ffffff;
        public static final int notification_color = com.example.readerapp.R.color.notification_color;
        public static final int primary = com.example.readerapp.R.color.primary;
        public static final int s_divider = com.example.readerapp.R.color.s_divider;
        public static final int s_indicator = com.example.readerapp.R.color.s_indicator;
        public static final int s_textTheme = com.example.readerapp.R.color.s_textTheme;
        public static final int tab_divider = com.example.readerapp.R.color.tab_divider;
        public static final int tab_indicator = com.example.readerapp.R.color.tab_indicator;
        public static final int text_action = com.example.readerapp.R.color.text_action;
        public static final int text_disabled = com.example.readerapp.R.color.text_disabled;
        public static final int text_selected = com.example.readerapp.R.color.text_selected;
        public static final int text_unselected = com.example.readerapp.R.color.text_unselected;
        public static final int theme700 = com.example.readerapp.R.color.theme700;
    }

    public static final class Colors {
        private Colors() {
        }

        public static final int h = com.example.readerapp.R.color.h;
    }

    public static final class dimen {
        private dimen() {
        }

        public static final int banner_edge_margin = com.example.readerapp.R.dimen.banner_edge_margin;
        public static final int base_tab_text_size = com.example.readerapp.R.dimen.base_tab_text_size;
        public static final int horizontal_item_width = com.example.readerapp.R.dimen.horizontal_item_width;
        public static final int parent_book_text_size = com.example.readerapp.R.dimen.parent_book_text_size;
        public static final int tab_height = com.example.readerapp.R.dimen.tab_height;
        public static final int tab_indicator_height = com.example.readerapp.R.dimen.tab_indicator_height;
        public static final int tab_text_size = com.example.readerapp.R.dimen.tab_text_size;
        public static final int text_size_tiny = com.example.readerapp.R.dimen.text_size_tiny;
        public static final int thumbnailPadding = com.example.readerapp.R.dimen.thumbnailPadding;
        public static final int thumbnailSize = com.example.readerapp.R.dimen.thumbnailSize;
        public static final int tooltip_margin = com.example.readerapp.R.dimen.tooltip_margin;
    }

    public static final class Dimens {
        private Dimens() {
        }

        public static final int H2 = com.example.readerapp.R.dimen.H2;
        public static final int c = com.example.readerapp.R.dimen.c;
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int B4 = com.example.readerapp.R.drawable.uc_b4;
        public static final int B8 = com.example.readerapp.R.drawable.b8;
        public static final int B9 = com.example.readerapp.R.drawable.b9;
        public static final int C8 = com.example.readerapp.R.drawable.c8;
        public static final int D5 = com.example.readerapp.R.drawable.d5;
        public static final int D8 = com.example.readerapp.R.drawable.d8;
        public static final int G2 = com.example.readerapp.R.drawable.g2;
        public static final int G4 = com.example.readerapp.R.drawable.g4;
        public static final int G8 = com.example.readerapp.R.drawable.g8;
        public static final int H2 = com.example.readerapp.R.drawable.h2;
        public static final int H4 = com.example.readerapp.R.drawable.h4;
        public static final int I2 = com.example.readerapp.R.drawable.i2;
        public static final int K5 = com.example.readerapp.R.drawable.k5;
        public static final int L4 = com.example.readerapp.R.drawable.l4;
        public static final int L9 = com.example.readerapp.R.drawable.l9;
        public static final int N1 = com.example.readerapp.R.drawable.n1;
        public static final int O2 = com.example.readerapp.R.drawable.o2;
        public static final int O3 = com.example.readerapp.R.drawable.uc_o3;
        public static final int P2 = com.example.readerapp.R.drawable.p2;
        public static final int Q3 = com.example.readerapp.R.drawable.q3;
        public static final int Q4 = com.example.readerapp.R.drawable.uc_q4;
        public static final int R3 = com.example.readerapp.R.drawable.r3;
        public static final int R4 = com.example.readerapp.R.drawable.uc_r4;
        public static final int S2 = com.example.readerapp.R.drawable.s2;
        public static final int S3 = com.example.readerapp.R.drawable.s3;
        public static final int S4 = com.example.readerapp.R.drawable.s4;
        public static final int T2 = com.example.readerapp.R.drawable.t2;
        public static final int V3 = com.example.readerapp.R.drawable.v3;
        public static final int X1 = com.example.readerapp.R.drawable.x1;
        public static final int __default_cover = com.example.readerapp.R.drawable.__default_cover;
        public static final int a6 = com.example.readerapp.R.drawable.a6;
        public static final int b4 = com.example.readerapp.R.drawable.b4;
        public static final int b6 = com.example.readerapp.R.drawable.b6;
        public static final int background_chat_left = com.example.readerapp.R.drawable.background_chat_left;
        public static final int banner_placeholder = com.example.readerapp.R.drawable.banner_placeholder;
        public static final int bg_button_disabled = com.example.readerapp.R.drawable.bg_button_disabled;
        public static final int bg_button_enabled = com.example.readerapp.R.drawable.bg_button_enabled;
        public static final int bg_preview_icon = com.example.readerapp.R.drawable.bg_preview_icon;
        public static final int bg_rating_adult = com.example.readerapp.R.drawable.bg_rating_adult;
        public static final int bg_rating_disney = com.example.readerapp.R.drawable.bg_rating_disney;
        public static final int bg_rating_general = com.example.readerapp.R.drawable.bg_rating_general;
        public static final int bg_rating_teen = com.example.readerapp.R.drawable.bg_rating_teen;
        public static final int bg_view_price_disabled = com.example.readerapp.R.drawable.bg_view_price_disabled;
        public static final int cover_placeholder = com.example.readerapp.R.drawable.cover_placeholder;
        public static final int default_profile = com.example.readerapp.R.drawable.default_profile;
        public static final int default_profile_image = com.example.readerapp.R.drawable.default_profile_image;
        public static final int default_thumbnail = com.example.readerapp.R.drawable.default_thumbnail;
        public static final int glide_placeholder = com.example.readerapp.R.drawable.glide_placeholder;
        public static final int h3 = com.example.readerapp.R.drawable.h3;
        public static final int i3 = com.example.readerapp.R.drawable.i3;
        public static final int i9 = com.example.readerapp.R.drawable.i9;
        public static final int ic_back = com.example.readerapp.R.drawable.ic_back;
        public static final int ic_collapse = com.example.readerapp.R.drawable.ic_collapse;
        public static final int ic_cross_sale_audio = com.example.readerapp.R.drawable.ic_cross_sale_audio;
        public static final int ic_cross_sale_book = com.example.readerapp.R.drawable.ic_cross_sale_book;
        public static final int ic_default_avatar = com.example.readerapp.R.drawable.ic_default_avatar;
        public static final int ic_download_complete = com.example.readerapp.R.drawable.ic_download_complete;
        public static final int ic_expand = com.example.readerapp.R.drawable.ic_expand;
        public static final int ic_explore_audio = com.example.readerapp.R.drawable.ic_explore_audio;
        public static final int ic_explore_book = com.example.readerapp.R.drawable.ic_explore_book;
        public static final int ic_explore_disney_book = com.example.readerapp.R.drawable.ic_explore_disney_book;
        public static final int ic_explore_magazine = com.example.readerapp.R.drawable.ic_explore_magazine;
        public static final int ic_library_add = com.example.readerapp.R.drawable.ic_library_add;
        public static final int ic_library_added = com.example.readerapp.R.drawable.ic_library_added;
        public static final int ic_notification = com.example.readerapp.R.drawable.ic_notification;
        public static final int ic_notification_notice = com.example.readerapp.R.drawable.ic_notification_notice;
        public static final int ic_notification_update = com.example.readerapp.R.drawable.ic_notification_update;
        public static final int ic_pdpa_retention_period = com.example.readerapp.R.drawable.ic_pdpa_retention_period;
        public static final int ic_play_sample = com.example.readerapp.R.drawable.ic_play_sample;
        public static final int ic_play_sample_disabled = com.example.readerapp.R.drawable.ic_play_sample_disabled;
        public static final int ic_price_default = com.example.readerapp.R.drawable.ic_price_default;
        public static final int ic_privacy_policy = com.example.readerapp.R.drawable.ic_privacy_policy;
        public static final int ic_read_sample = com.example.readerapp.R.drawable.ic_read_sample;
        public static final int ic_read_sample_disabled = com.example.readerapp.R.drawable.ic_read_sample_disabled;
        public static final int ic_sort_asc = com.example.readerapp.R.drawable.ic_sort_asc;
        public static final int ic_sort_desc = com.example.readerapp.R.drawable.ic_sort_desc;
        public static final int ic_stop_sample = com.example.readerapp.R.drawable.ic_stop_sample;
        public static final int ic_subscribe = com.example.readerapp.R.drawable.ic_subscribe;
        public static final int ic_subscribe_disabled = com.example.readerapp.R.drawable.ic_subscribe_disabled;
        public static final int ic_subscribed = com.example.readerapp.R.drawable.ic_subscribed;
        public static final int ic_wishlist_add = com.example.readerapp.R.drawable.ic_wishlist_add;
        public static final int ic_wishlist_added = com.example.readerapp.R.drawable.ic_wishlist_added;
        public static final int ic_wishlist_disabled = com.example.readerapp.R.drawable.ic_wishlist_disabled;
        public static final int icon_more_add_to_playlist = com.example.readerapp.R.drawable.icon_more_add_to_playlist;
        public static final int icon_more_buy = com.example.readerapp.R.drawable.icon_more_buy;
        public static final int icon_more_details_play = com.example.readerapp.R.drawable.icon_more_details_play;
        public static final int icon_more_email = com.example.readerapp.R.drawable.icon_more_email;
        public static final int icon_more_facebook = com.example.readerapp.R.drawable.icon_more_facebook;
        public static final int icon_more_line = com.example.readerapp.R.drawable.icon_more_line;
        public static final int icon_more_listen = com.example.readerapp.R.drawable.icon_more_listen;
        public static final int icon_more_msg = com.example.readerapp.R.drawable.icon_more_msg;
        public static final int icon_more_normal = com.example.readerapp.R.drawable.icon_more_normal;
        public static final int icon_more_twitter = com.example.readerapp.R.drawable.icon_more_twitter;
        public static final int indicator_selected = com.example.readerapp.R.drawable.indicator_selected;
        public static final int indicator_unselected = com.example.readerapp.R.drawable.indicator_unselected;
        public static final int m6 = com.example.readerapp.R.drawable.m6;
        public static final int n3 = com.example.readerapp.R.drawable.n3;
        public static final int o3 = com.example.readerapp.R.drawable.o3;
        public static final int q4 = com.example.readerapp.R.drawable.q4;
        public static final int q6 = com.example.readerapp.R.drawable.q6;
        public static final int qa = com.example.readerapp.R.drawable.qa;
        public static final int r4 = com.example.readerapp.R.drawable.r4;
        public static final int r6 = com.example.readerapp.R.drawable.r6;
        public static final int s6 = com.example.readerapp.R.drawable.s6;
        public static final int t6 = com.example.readerapp.R.drawable.t6;
        public static final int va = com.example.readerapp.R.drawable.va;
    }

    public static final class id {
        private id() {
        }

        public static final int Ap = com.example.readerapp.R.id.Ap;
        public static final int Bp = com.example.readerapp.R.id.Bp;
        public static final int Em = com.example.readerapp.R.id.Em;
        public static final int Fm = com.example.readerapp.R.id.Fm;
        public static final int H8 = com.example.readerapp.R.id.H8;
        public static final int Hn = com.example.readerapp.R.id.Hn;
        public static final int Id = com.example.readerapp.R.id.Id;
        public static final int Im = com.example.readerapp.R.id.Im;
        public static final int Jd = com.example.readerapp.R.id.Jd;
        public static final int Lc = com.example.readerapp.R.id.Lc;
        public static final int Vf = com.example.readerapp.R.id.Vf;
        public static final int W9 = com.example.readerapp.R.id.W9;
        public static final int Xm = com.example.readerapp.R.id.Xm;
        public static final int Zh = com.example.readerapp.R.id.Zh;
        public static final int action_button = com.example.readerapp.R.id.action_button;
        public static final int action_dialog_shop_bookpdf_pricehelper_2 = com.example.readerapp.R.id.action_dialog_shop_bookpdf_pricehelper_2;
        public static final int action_dialog_shop_bookpdf_pricehelper_3 = com.example.readerapp.R.id.action_dialog_shop_bookpdf_pricehelper_3;
        public static final int action_dialog_shop_bookpdf_pricehelper_4 = com.example.readerapp.R.id.action_dialog_shop_bookpdf_pricehelper_4;
        public static final int action_dialog_shop_bookpdf_pricehelper_5 = com.example.readerapp.R.id.action_dialog_shop_bookpdf_pricehelper_5;
        public static final int ads_icon = com.example.readerapp.R.id.ads_icon;
        public static final int age_badge_text = com.example.readerapp.R.id.age_badge_text;
        public static final int author_text = com.example.readerapp.R.id.author_text;
        public static final int back_button = com.example.readerapp.R.id.back_button;
        public static final int badge_container = com.example.readerapp.R.id.badge_container;
        public static final int badge_icon_one = com.example.readerapp.R.id.badge_icon_one;
        public static final int badge_icon_three = com.example.readerapp.R.id.badge_icon_three;
        public static final int badge_icon_two = com.example.readerapp.R.id.badge_icon_two;
        public static final int banner_layout = com.example.readerapp.R.id.banner_layout;
        public static final int banner_recycler_view = com.example.readerapp.R.id.banner_recycler_view;
        public static final int book_cover = com.example.readerapp.R.id.book_cover;
        public static final int bottom_layout = com.example.readerapp.R.id.bottom_layout;
        public static final int bottom_navigation_bar = com.example.readerapp.R.id.bottom_navigation_bar;
        public static final int bs_recyclerview = com.example.readerapp.R.id.bs_recyclerview;
        public static final int bt_group_send = com.example.readerapp.R.id.bt_group_send;
        public static final int btnBack = com.example.readerapp.R.id.btnBack;
        public static final int btnDelete = com.example.readerapp.R.id.btnDelete;
        public static final int btnDone = com.example.readerapp.R.id.btnDone;
        public static final int btnSearch = com.example.readerapp.R.id.btnSearch;
        public static final int btnSubmit = com.example.readerapp.R.id.btnSubmit;
        public static final int btnVeiwAll = com.example.readerapp.R.id.btnVeiwAll;
        public static final int btn_help = com.example.readerapp.R.id.btn_help;
        public static final int btn_progress_cancel = com.example.readerapp.R.id.btn_progress_cancel;
        public static final int btn_progress_close = com.example.readerapp.R.id.btn_progress_close;
        public static final int btn_promotion_cancel = com.example.readerapp.R.id.btn_promotion_cancel;
        public static final int btn_promotion_share = com.example.readerapp.R.id.btn_promotion_share;
        public static final int btn_shop = com.example.readerapp.R.id.btn_shop;
        public static final int buffet_container = com.example.readerapp.R.id.buffet_container;
        public static final int buffet_icon = com.example.readerapp.R.id.buffet_icon;
        public static final int button = com.example.readerapp.R.id.button;
        public static final int buttonContainer = com.example.readerapp.R.id.buttonContainer;
        public static final int button_checkout = com.example.readerapp.R.id.button_checkout;
        public static final int button_delete = com.example.readerapp.R.id.button_delete;
        public static final int categoryContainer = com.example.readerapp.R.id.categoryContainer;
        public static final int category_container = com.example.readerapp.R.id.category_container;
        public static final int category_text = com.example.readerapp.R.id.category_text;
        public static final int clearButton = com.example.readerapp.R.id.clearButton;
        public static final int closeButton = com.example.readerapp.R.id.closeButton;
        public static final int coach_grid = com.example.readerapp.R.id.coach_grid;
        public static final int consent_cancel = com.example.readerapp.R.id.consent_cancel;
        public static final int consent_confirm = com.example.readerapp.R.id.consent_confirm;
        public static final int consent_content = com.example.readerapp.R.id.consent_content;
        public static final int consent_header = com.example.readerapp.R.id.consent_header;
        public static final int consent_subheader = com.example.readerapp.R.id.consent_subheader;
        public static final int container = com.example.readerapp.R.id.container;
        public static final int contentContainer = com.example.readerapp.R.id.contentContainer;
        public static final int contentLayout = com.example.readerapp.R.id.contentLayout;
        public static final int contentSpacerBottom = com.example.readerapp.R.id.contentSpacerBottom;
        public static final int contentSpacerTop = com.example.readerapp.R.id.contentSpacerTop;
        public static final int cost_text = com.example.readerapp.R.id.cost_text;
        public static final int count_text = com.example.readerapp.R.id.count_text;
        public static final int cover = com.example.readerapp.R.id.cover;
        public static final int cover_image = com.example.readerapp.R.id.cover_image;
        public static final int cover_price_text = com.example.readerapp.R.id.cover_price_text;
        public static final int cross_sale_button = com.example.readerapp.R.id.cross_sale_button;
        public static final int cross_sale_icon = com.example.readerapp.R.id.cross_sale_icon;
        public static final int cross_sale_layout = com.example.readerapp.R.id.cross_sale_layout;
        public static final int cross_sale_subtitle = com.example.readerapp.R.id.cross_sale_subtitle;
        public static final int cross_sale_title = com.example.readerapp.R.id.cross_sale_title;
        public static final int date = com.example.readerapp.R.id.date;
        public static final int date_text = com.example.readerapp.R.id.date_text;
        public static final int date_time_text = com.example.readerapp.R.id.date_time_text;
        public static final int description = com.example.readerapp.R.id.description;
        public static final int descriptionTextView = com.example.readerapp.R.id.descriptionTextView;
        public static final int description_text = com.example.readerapp.R.id.description_text;
        public static final int detail_about_container = com.example.readerapp.R.id.detail_about_container;
        public static final int detail_follow_container = com.example.readerapp.R.id.detail_follow_container;
        public static final int detail_header_container = com.example.readerapp.R.id.detail_header_container;
        public static final int detail_other_issues_container = com.example.readerapp.R.id.detail_other_issues_container;
        public static final int detail_rating_container = com.example.readerapp.R.id.detail_rating_container;
        public static final int detail_review_container = com.example.readerapp.R.id.detail_review_container;
        public static final int detail_root_layout = com.example.readerapp.R.id.detail_root_layout;
        public static final int detail_scroll_view = com.example.readerapp.R.id.detail_scroll_view;
        public static final int detail_tag_container = com.example.readerapp.R.id.detail_tag_container;
        public static final int discount_text = com.example.readerapp.R.id.discount_text;
        public static final int discover_grid_progress_bar = com.example.readerapp.R.id.discover_grid_progress_bar;
        public static final int divider = com.example.readerapp.R.id.divider;
        public static final int drawer_layout = com.example.readerapp.R.id.drawer_layout;
        public static final int emptyText = com.example.readerapp.R.id.emptyText;
        public static final int empty_layout = com.example.readerapp.R.id.empty_layout;
        public static final int empty_text = com.example.readerapp.R.id.empty_text;
        public static final int et_search_input = com.example.readerapp.R.id.et_search_input;
        public static final int expand_collapse = com.example.readerapp.R.id.expand_collapse;
        public static final int expand_status = com.example.readerapp.R.id.expand_status;
        public static final int expandable_text = com.example.readerapp.R.id.expandable_text;
        public static final int explore_grid = com.example.readerapp.R.id.explore_grid;
        public static final int extraText = com.example.readerapp.R.id.extraText;
        public static final int feature_description = com.example.readerapp.R.id.feature_description;
        public static final int feature_title = com.example.readerapp.R.id.feature_title;
        public static final int filterList = com.example.readerapp.R.id.filterList;
        public static final int filter_btn = com.example.readerapp.R.id.filter_btn;
        public static final int first_list = com.example.readerapp.R.id.first_list;
        public static final int first_right_icon = com.example.readerapp.R.id.first_right_icon;
        public static final int fl_logout = com.example.readerapp.R.id.fl_logout;
        public static final int fl_profile_menu = com.example.readerapp.R.id.fl_profile_menu;
        public static final int free_layout = com.example.readerapp.R.id.free_layout;
        public static final int freemium_cover = com.example.readerapp.R.id.freemium_cover;
        public static final int freemium_detail_layout = com.example.readerapp.R.id.freemium_detail_layout;
        public static final int freemium_icon = com.example.readerapp.R.id.freemium_icon;
        public static final int freemium_subtitle = com.example.readerapp.R.id.freemium_subtitle;
        public static final int freemium_title = com.example.readerapp.R.id.freemium_title;
        public static final int gc = com.example.readerapp.R.id.gc;
        public static final int glance_image = com.example.readerapp.R.id.glance_image;
        public static final int glance_name = com.example.readerapp.R.id.glance_name;
        public static final int gn = com.example.readerapp.R.id.gn;
        public static final int gridView = com.example.readerapp.R.id.gridView;
        public static final int header_title = com.example.readerapp.R.id.header_title;
        public static final int icon_first = com.example.readerapp.R.id.icon_first;
        public static final int icon_fourth = com.example.readerapp.R.id.icon_fourth;
        public static final int icon_play = com.example.readerapp.R.id.icon_play;
        public static final int icon_second = com.example.readerapp.R.id.icon_second;
        public static final int icon_third = com.example.readerapp.R.id.icon_third;
        public static final int image = com.example.readerapp.R.id.image;
        public static final int image_cover = com.example.readerapp.R.id.image_cover;
        public static final int image_profile = com.example.readerapp.R.id.image_profile;
        public static final int imgBtn_close = com.example.readerapp.R.id.imgBtn_close;
        public static final int img_background = com.example.readerapp.R.id.img_background;
        public static final int img_book = com.example.readerapp.R.id.img_book;
        public static final int img_cover = com.example.readerapp.R.id.img_cover;
        public static final int img_is_display_left_book = com.example.readerapp.R.id.img_is_display_left_book;
        public static final int img_is_display_right_book = com.example.readerapp.R.id.img_is_display_right_book;
        public static final int img_left_book_preview = com.example.readerapp.R.id.img_left_book_preview;
        public static final int img_promotion_close = com.example.readerapp.R.id.img_promotion_close;
        public static final int img_promotion_cover = com.example.readerapp.R.id.img_promotion_cover;
        public static final int img_right_book_preview = com.example.readerapp.R.id.img_right_book_preview;
        public static final int info_text = com.example.readerapp.R.id.info_text;
        public static final int innerContainer = com.example.readerapp.R.id.innerContainer;
        public static final int item_container = com.example.readerapp.R.id.item_container;
        public static final int iv_avatar = com.example.readerapp.R.id.iv_avatar;
        public static final int iv_badge = com.example.readerapp.R.id.iv_badge;
        public static final int iv_close = com.example.readerapp.R.id.iv_close;
        public static final int iv_cover = com.example.readerapp.R.id.iv_cover;
        public static final int iv_featured = com.example.readerapp.R.id.iv_featured;
        public static final int iv_next = com.example.readerapp.R.id.iv_next;
        public static final int iv_previous = com.example.readerapp.R.id.iv_previous;
        public static final int iv_price = com.example.readerapp.R.id.iv_price;
        public static final int iv_setting = com.example.readerapp.R.id.iv_setting;
        public static final int j7 = com.example.readerapp.R.id.j7;
        public static final int kn = com.example.readerapp.R.id.kn;
        public static final int layout_already_bought = com.example.readerapp.R.id.layout_already_bought;
        public static final int layout_container = com.example.readerapp.R.id.layout_container;
        public static final int layout_family_connect = com.example.readerapp.R.id.layout_family_connect;
        public static final int layout_navigation = com.example.readerapp.R.id.layout_navigation;
        public static final int layout_price_icon = com.example.readerapp.R.id.layout_price_icon;
        public static final int layout_report = com.example.readerapp.R.id.layout_report;
        public static final int layout_skill_lane_connect = com.example.readerapp.R.id.layout_skill_lane_connect;
        public static final int layout_skill_lane_disconnect = com.example.readerapp.R.id.layout_skill_lane_disconnect;
        public static final int leftIcon = com.example.readerapp.R.id.leftIcon;
        public static final int left_button_text = com.example.readerapp.R.id.left_button_text;
        public static final int left_drawer = com.example.readerapp.R.id.left_drawer;
        public static final int library_icon = com.example.readerapp.R.id.library_icon;
        public static final int library_layout = com.example.readerapp.R.id.library_layout;
        public static final int library_text = com.example.readerapp.R.id.library_text;
        public static final int linear_dialog_shop_bookpdf_pricehelper_mainlayout = com.example.readerapp.R.id.linear_dialog_shop_bookpdf_pricehelper_mainlayout;
        public static final int listView = com.example.readerapp.R.id.listView;
        public static final int list_container = com.example.readerapp.R.id.list_container;
        public static final int list_menu = com.example.readerapp.R.id.list_menu;
        public static final int list_view = com.example.readerapp.R.id.list_view;
        public static final int llContainerRow1 = com.example.readerapp.R.id.llContainerRow1;
        public static final int llContainerRow2 = com.example.readerapp.R.id.llContainerRow2;
        public static final int ll_container = com.example.readerapp.R.id.ll_container;
        public static final int ll_indicator = com.example.readerapp.R.id.ll_indicator;
        public static final int loading_progress = com.example.readerapp.R.id.loading_progress;
        public static final int login_required_text = com.example.readerapp.R.id.login_required_text;
        public static final int magazine_list_progress = com.example.readerapp.R.id.magazine_list_progress;
        public static final int magazines_empty = com.example.readerapp.R.id.magazines_empty;
        public static final int mainLayout = com.example.readerapp.R.id.mainLayout;
        public static final int main_action_layout = com.example.readerapp.R.id.main_action_layout;
        public static final int media_preview = com.example.readerapp.R.id.media_preview;
        public static final int menu_button = com.example.readerapp.R.id.menu_button;
        public static final int menu_container = com.example.readerapp.R.id.menu_container;
        public static final int menu_layout = com.example.readerapp.R.id.menu_layout;
        public static final int menu_search = com.example.readerapp.R.id.menu_search;
        public static final int message = com.example.readerapp.R.id.message;
        public static final int messageContainer = com.example.readerapp.R.id.messageContainer;
        public static final int messageText = com.example.readerapp.R.id.messageText;
        public static final int message_text = com.example.readerapp.R.id.message_text;
        public static final int more_button = com.example.readerapp.R.id.more_button;
        public static final int more_image = com.example.readerapp.R.id.more_image;
        public static final int more_layout = com.example.readerapp.R.id.more_layout;
        public static final int name_text = com.example.readerapp.R.id.name_text;
        public static final int narrator_label = com.example.readerapp.R.id.narrator_label;
        public static final int narrator_text = com.example.readerapp.R.id.narrator_text;
        public static final int navigation_icon = com.example.readerapp.R.id.navigation_icon;
        public static final int negativeButton = com.example.readerapp.R.id.negativeButton;
        public static final int notice_layout = com.example.readerapp.R.id.notice_layout;
        public static final int o6 = com.example.readerapp.R.id.o6;
        public static final int page_title = com.example.readerapp.R.id.page_title;
        public static final int pd_chat_item_container = com.example.readerapp.R.id.pd_chat_item_container;
        public static final int pd_chat_item_date = com.example.readerapp.R.id.pd_chat_item_date;
        public static final int pd_chat_item_name = com.example.readerapp.R.id.pd_chat_item_name;
        public static final int pd_chat_item_text = com.example.readerapp.R.id.pd_chat_item_text;
        public static final int pd_review_input = com.example.readerapp.R.id.pd_review_input;
        public static final int pd_review_progressbar = com.example.readerapp.R.id.pd_review_progressbar;
        public static final int pd_review_rating = com.example.readerapp.R.id.pd_review_rating;
        public static final int pd_review_result_view = com.example.readerapp.R.id.pd_review_result_view;
        public static final int positiveButton = com.example.readerapp.R.id.positiveButton;
        public static final int priceTextView = com.example.readerapp.R.id.priceTextView;
        public static final int price_text = com.example.readerapp.R.id.price_text;
        public static final int primary_category_container = com.example.readerapp.R.id.primary_category_container;
        public static final int primary_category_text = com.example.readerapp.R.id.primary_category_text;
        public static final int profile_icon = com.example.readerapp.R.id.profile_icon;
        public static final int progress_bar = com.example.readerapp.R.id.progress_bar;
        public static final int progress_left_book_preview = com.example.readerapp.R.id.progress_left_book_preview;
        public static final int progress_right_book_preview = com.example.readerapp.R.id.progress_right_book_preview;
        public static final int promotion_share_container = com.example.readerapp.R.id.promotion_share_container;
        public static final int publisher_text = com.example.readerapp.R.id.publisher_text;
        public static final int purchase_container = com.example.readerapp.R.id.purchase_container;
        public static final int r9 = com.example.readerapp.R.id.r9;
        public static final int ratingBar = com.example.readerapp.R.id.ratingBar;
        public static final int rating_bar = com.example.readerapp.R.id.rating_bar;
        public static final int rating_count_text = com.example.readerapp.R.id.rating_count_text;
        public static final int rc_rating = com.example.readerapp.R.id.rc_rating;
        public static final int rc_review = com.example.readerapp.R.id.rc_review;
        public static final int read_now_layout = com.example.readerapp.R.id.read_now_layout;
        public static final int read_now_text = com.example.readerapp.R.id.read_now_text;
        public static final int recycler_view = com.example.readerapp.R.id.recycler_view;
        public static final int relative_dialog_shop_bookpdf_pricehelper_gallery = com.example.readerapp.R.id.relative_dialog_shop_bookpdf_pricehelper_gallery;
        public static final int relative_dialog_shop_bookpdf_transparent_dismiss = com.example.readerapp.R.id.relative_dialog_shop_bookpdf_transparent_dismiss;
        public static final int rightIcon = com.example.readerapp.R.id.rightIcon;
        public static final int right_button_text = com.example.readerapp.R.id.right_button_text;
        public static final int row_list = com.example.readerapp.R.id.row_list;
        public static final int rq = com.example.readerapp.R.id.rq;
        public static final int rv_collection = com.example.readerapp.R.id.rv_collection;
        public static final int rv_items = com.example.readerapp.R.id.rv_items;
        public static final int rv_preview = com.example.readerapp.R.id.rv_preview;
        public static final int sample_button_container = com.example.readerapp.R.id.sample_button_container;
        public static final int sample_icon = com.example.readerapp.R.id.sample_icon;
        public static final int sample_text = com.example.readerapp.R.id.sample_text;
        public static final int save_badge = com.example.readerapp.R.id.save_badge;
        public static final int scrollView_ListShop = com.example.readerapp.R.id.scrollView_ListShop;
        public static final int scroll_view = com.example.readerapp.R.id.scroll_view;
        public static final int search_recycler_view = com.example.readerapp.R.id.search_recycler_view;
        public static final int second_list = com.example.readerapp.R.id.second_list;
        public static final int second_right_icon = com.example.readerapp.R.id.second_right_icon;
        public static final int secondary_category_container = com.example.readerapp.R.id.secondary_category_container;
        public static final int secondary_category_text = com.example.readerapp.R.id.secondary_category_text;
        public static final int sender = com.example.readerapp.R.id.sender;
        public static final int setting_content_container = com.example.readerapp.R.id.setting_content_container;
        public static final int setting_full_container = com.example.readerapp.R.id.setting_full_container;
        public static final int setting_list = com.example.readerapp.R.id.setting_list;
        public static final int setting_log_button = com.example.readerapp.R.id.setting_log_button;
        public static final int setting_toolbar = com.example.readerapp.R.id.setting_toolbar;
        public static final int settings_container = com.example.readerapp.R.id.settings_container;
        public static final int share_icon = com.example.readerapp.R.id.share_icon;
        public static final int shelf_list = com.example.readerapp.R.id.shelf_list;
        public static final int shopGridFragment_gridView = com.example.readerapp.R.id.shopGridFragment_gridView;
        public static final int size_text = com.example.readerapp.R.id.size_text;
        public static final int sort_by_date = com.example.readerapp.R.id.sort_by_date;
        public static final int sort_by_rank = com.example.readerapp.R.id.sort_by_rank;
        public static final int sort_by_title = com.example.readerapp.R.id.sort_by_title;
        public static final int sort_recycler = com.example.readerapp.R.id.sort_recycler;
        public static final int sorts = com.example.readerapp.R.id.sorts;
        public static final int sp_contentType = com.example.readerapp.R.id.sp_contentType;
        public static final int status_text = com.example.readerapp.R.id.status_text;
        public static final int store_button = com.example.readerapp.R.id.store_button;
        public static final int subscribe_icon = com.example.readerapp.R.id.subscribe_icon;
        public static final int subscribe_layout = com.example.readerapp.R.id.subscribe_layout;
        public static final int subscribe_switch = com.example.readerapp.R.id.subscribe_switch;
        public static final int subscribe_text = com.example.readerapp.R.id.subscribe_text;
        public static final int subscription_list = com.example.readerapp.R.id.subscription_list;
        public static final int subscription_switch = com.example.readerapp.R.id.subscription_switch;
        public static final int subscription_text = com.example.readerapp.R.id.subscription_text;
        public static final int subtitle_text = com.example.readerapp.R.id.subtitle_text;
        public static final int superSwipeRefreshLayout = com.example.readerapp.R.id.superSwipeRefreshLayout;
        public static final int sw_share_check = com.example.readerapp.R.id.sw_share_check;
        public static final int swipe_refresh = com.example.readerapp.R.id.swipe_refresh;
        public static final int swipe_refresh_layout = com.example.readerapp.R.id.swipe_refresh_layout;
        public static final int syncButton = com.example.readerapp.R.id.syncButton;
        public static final int tabStrip = com.example.readerapp.R.id.tabStrip;
        public static final int tab_strip = com.example.readerapp.R.id.tab_strip;
        public static final int tabs = com.example.readerapp.R.id.tabs;
        public static final int tb_page = com.example.readerapp.R.id.tb_page;
        public static final int textViewRefId = com.example.readerapp.R.id.textViewRefId;
        public static final int textViewSubmitStatus = com.example.readerapp.R.id.textViewSubmitStatus;
        public static final int text_content = com.example.readerapp.R.id.text_content;
        public static final int text_date = com.example.readerapp.R.id.text_date;
        public static final int text_id = com.example.readerapp.R.id.text_id;
        public static final int text_name = com.example.readerapp.R.id.text_name;
        public static final int text_summary = com.example.readerapp.R.id.text_summary;
        public static final int text_title = com.example.readerapp.R.id.text_title;
        public static final int thumbnail_container = com.example.readerapp.R.id.thumbnail_container;
        public static final int title = com.example.readerapp.R.id.title;
        public static final int titleText = com.example.readerapp.R.id.titleText;
        public static final int titleTextView = com.example.readerapp.R.id.titleTextView;
        public static final int title_text = com.example.readerapp.R.id.title_text;
        public static final int tool_bar = com.example.readerapp.R.id.tool_bar;
        public static final int toolbar = com.example.readerapp.R.id.toolbar;
        public static final int toolbar_container = com.example.readerapp.R.id.toolbar_container;
        public static final int tvSearch = com.example.readerapp.R.id.tvSearch;
        public static final int tvTitle = com.example.readerapp.R.id.tvTitle;
        public static final int tv_code = com.example.readerapp.R.id.tv_code;
        public static final int tv_detail = com.example.readerapp.R.id.tv_detail;
        public static final int tv_email = com.example.readerapp.R.id.tv_email;
        public static final int tv_emp_name = com.example.readerapp.R.id.tv_emp_name;
        public static final int tv_family_connect_title = com.example.readerapp.R.id.tv_family_connect_title;
        public static final int tv_full_name = com.example.readerapp.R.id.tv_full_name;
        public static final int tv_header_title = com.example.readerapp.R.id.tv_header_title;
        public static final int tv_honey_point = com.example.readerapp.R.id.tv_honey_point;
        public static final int tv_item_title = com.example.readerapp.R.id.tv_item_title;
        public static final int tv_login_logout = com.example.readerapp.R.id.tv_login_logout;
        public static final int tv_more = com.example.readerapp.R.id.tv_more;
        public static final int tv_name = com.example.readerapp.R.id.tv_name;
        public static final int tv_price = com.example.readerapp.R.id.tv_price;
        public static final int tv_promotion = com.example.readerapp.R.id.tv_promotion;
        public static final int tv_result_count = com.example.readerapp.R.id.tv_result_count;
        public static final int tv_see_more = com.example.readerapp.R.id.tv_see_more;
        public static final int tv_skill_lane_status = com.example.readerapp.R.id.tv_skill_lane_status;
        public static final int tv_status = com.example.readerapp.R.id.tv_status;
        public static final int tv_suggestion = com.example.readerapp.R.id.tv_suggestion;
        public static final int tv_title = com.example.readerapp.R.id.tv_title;
        public static final int tv_total_review = com.example.readerapp.R.id.tv_total_review;
        public static final int tv_widget_subtitle = com.example.readerapp.R.id.tv_widget_subtitle;
        public static final int tv_widget_title = com.example.readerapp.R.id.tv_widget_title;
        public static final int txtProductTitle = com.example.readerapp.R.id.txtProductTitle;
        public static final int txt_issue = com.example.readerapp.R.id.txt_issue;
        public static final int txt_promotion_detail = com.example.readerapp.R.id.txt_promotion_detail;
        public static final int txt_promotion_subtitle = com.example.readerapp.R.id.txt_promotion_subtitle;
        public static final int txt_promotion_title = com.example.readerapp.R.id.txt_promotion_title;
        public static final int txt_subtitle = com.example.readerapp.R.id.txt_subtitle;
        public static final int txt_title = com.example.readerapp.R.id.txt_title;
        public static final int underline = com.example.readerapp.R.id.underline;
        public static final int use_button = com.example.readerapp.R.id.use_button;
        public static final int user_profile_root = com.example.readerapp.R.id.user_profile_root;
        public static final int viewPager = com.example.readerapp.R.id.viewPager;
        public static final int view_media_preview = com.example.readerapp.R.id.view_media_preview;
        public static final int view_pager = com.example.readerapp.R.id.view_pager;
        public static final int viewpager = com.example.readerapp.R.id.viewpager;
        public static final int vp_page = com.example.readerapp.R.id.vp_page;
        public static final int web_view = com.example.readerapp.R.id.web_view;
        public static final int widget_recycler = com.example.readerapp.R.id.widget_recycler;
        public static final int wishlist_container = com.example.readerapp.R.id.wishlist_container;
        public static final int wishlist_icon = com.example.readerapp.R.id.wishlist_icon;
        public static final int wishlist_text = com.example.readerapp.R.id.wishlist_text;
        public static final int wv = com.example.readerapp.R.id.wv;
        public static final int wv_web = com.example.readerapp.R.id.wv_web;
    }

    public static final class integer {
        private integer() {
        }

        public static final int TABLET_SPAN_COUNT = com.example.readerapp.R.integer.TABLET_SPAN_COUNT;
        public static final int audio_tab_type = com.example.readerapp.R.integer.audio_tab_type;
        public static final int book_tab_type = com.example.readerapp.R.integer.book_tab_type;
        public static final int column_count = com.example.readerapp.R.integer.column_count;
        public static final int columns = com.example.readerapp.R.integer.columns;
        public static final int count = com.example.readerapp.R.integer.count;
        public static final int disney_tab_type = com.example.readerapp.R.integer.disney_tab_type;
        public static final int grid_column_count = com.example.readerapp.R.integer.grid_column_count;
        public static final int grid_span_count = com.example.readerapp.R.integer.grid_span_count;
        public static final int lib_spancount_book = com.example.readerapp.R.integer.lib_spancount_book;
        public static final int magazine_tab_type = com.example.readerapp.R.integer.magazine_tab_type;
        public static final int newspaper_tab_type = com.example.readerapp.R.integer.newspaper_tab_type;
        public static final int novel_tab_type = com.example.readerapp.R.integer.novel_tab_type;
        public static final int recycler_pool_size = com.example.readerapp.R.integer.recycler_pool_size;
        public static final int skill_grid_span_count = com.example.readerapp.R.integer.skill_grid_span_count;
        public static final int skilllane_column_count = com.example.readerapp.R.integer.skilllane_column_count;
        public static final int skilllane_tab_type = com.example.readerapp.R.integer.skilllane_tab_type;
        public static final int store_tab_type = com.example.readerapp.R.integer.store_tab_type;
        public static final int subscription_image_height = com.example.readerapp.R.integer.subscription_image_height;
    }

    public static final class layout {
        private layout() {
        }

        public static final int C3 = com.example.readerapp.R.layout.c3;
        public static final int L3 = com.example.readerapp.R.layout.l3;
        public static final int M3 = com.example.readerapp.R.layout.m3;
        public static final int activity_faq_web_view_layout = com.example.readerapp.R.layout.activity_faq_web_view_layout;
        public static final int activity_fragment_tabs = com.example.readerapp.R.layout.activity_fragment_tabs;
        public static final int activity_open_web_view = com.example.readerapp.R.layout.activity_open_web_view;
        public static final int activity_settings = com.example.readerapp.R.layout.activity_settings;
        public static final int buffet_tab_page = com.example.readerapp.R.layout.buffet_tab_page;
        public static final int custom_raw_item = com.example.readerapp.R.layout.custom_raw_item;
        public static final int dialog_base_modern = com.example.readerapp.R.layout.dialog_base_modern;
        public static final int dialog_magazine_filter = com.example.readerapp.R.layout.dialog_magazine_filter;
        public static final int dialog_modern_buttons = com.example.readerapp.R.layout.dialog_modern_buttons;
        public static final int dialog_promotion_share_book = com.example.readerapp.R.layout.dialog_promotion_share_book;
        public static final int dialog_shop_bookpdf_pricehelper = com.example.readerapp.R.layout.dialog_shop_bookpdf_pricehelper;
        public static final int dialog_shopping_cart = com.example.readerapp.R.layout.dialog_shopping_cart;
        public static final int dialog_show_cached_purchase_log = com.example.readerapp.R.layout.dialog_show_cached_purchase_log;
        public static final int dialog_skill_lane_consent = com.example.readerapp.R.layout.dialog_skill_lane_consent;
        public static final int dialog_user_profile = com.example.readerapp.R.layout.dialog_user_profile;
        public static final int double_layout = com.example.readerapp.R.layout.double_layout;
        public static final int explore_content = com.example.readerapp.R.layout.explore_content;
        public static final int feature_popup_menu = com.example.readerapp.R.layout.feature_popup_menu;
        public static final int frag_my_pkg = com.example.readerapp.R.layout.frag_my_pkg;
        public static final int frag_webpage = com.example.readerapp.R.layout.frag_webpage;
        public static final int fragment_alacarte_free_main_tab = com.example.readerapp.R.layout.fragment_alacarte_free_main_tab;
        public static final int fragment_all_feature_main_tab = com.example.readerapp.R.layout.fragment_all_feature_main_tab;
        public static final int fragment_backissue_seeall = com.example.readerapp.R.layout.fragment_backissue_seeall;
        public static final int fragment_category = com.example.readerapp.R.layout.fragment_category;
        public static final int fragment_detail = com.example.readerapp.R.layout.fragment_detail;
        public static final int fragment_discover_list = com.example.readerapp.R.layout.fragment_discover_list;
        public static final int fragment_discover_main_tab = com.example.readerapp.R.layout.fragment_discover_main_tab;
        public static final int fragment_explore_categories = com.example.readerapp.R.layout.fragment_explore_categories;
        public static final int fragment_explore_category = com.example.readerapp.R.layout.fragment_explore_category;
        public static final int fragment_header_detail = com.example.readerapp.R.layout.fragment_header_detail;
        public static final int fragment_magazine_list = com.example.readerapp.R.layout.fragment_magazine_list;
        public static final int fragment_quick_setting = com.example.readerapp.R.layout.fragment_quick_setting;
        public static final int fragment_restore_purchase = com.example.readerapp.R.layout.fragment_restore_purchase;
        public static final int fragment_review = com.example.readerapp.R.layout.fragment_review;
        public static final int fragment_review_chat = com.example.readerapp.R.layout.fragment_review_chat;
        public static final int fragment_search = com.example.readerapp.R.layout.fragment_search;
        public static final int fragment_search_mix = com.example.readerapp.R.layout.fragment_search_mix;
        public static final int fragment_search_result_v2 = com.example.readerapp.R.layout.fragment_search_result_v2;
        public static final int fragment_subscribed_magazines = com.example.readerapp.R.layout.fragment_subscribed_magazines;
        public static final int fragment_support_report = com.example.readerapp.R.layout.fragment_support_report;
        public static final int fragment_tab_pager = com.example.readerapp.R.layout.fragment_tab_pager;
        public static final int fragment_view_employee = com.example.readerapp.R.layout.fragment_view_employee;
        public static final int helpshift_view_content_main = com.example.readerapp.R.layout.helpshift_view_content_main;
        public static final int horizontal_main_view_service_v4 = com.example.readerapp.R.layout.horizontal_main_view_service_v4;
        public static final int if_backissue_book_item_view = com.example.readerapp.R.layout.if_backissue_book_item_view;
        public static final int if_backissue_magazine_item_view = com.example.readerapp.R.layout.if_backissue_magazine_item_view;
        public static final int if_chat_item_view = com.example.readerapp.R.layout.if_chat_item_view;
        public static final int if_item_row = com.example.readerapp.R.layout.if_item_row;
        public static final int if_shelf_item_view = com.example.readerapp.R.layout.if_shelf_item_view;
        public static final int if_skill_lane_header_item_view = com.example.readerapp.R.layout.if_skill_lane_header_item_view;
        public static final int item_article = com.example.readerapp.R.layout.item_article;
        public static final int item_freemium = com.example.readerapp.R.layout.item_freemium;
        public static final int item_horizontal_widget = com.example.readerapp.R.layout.item_horizontal_widget;
        public static final int item_list_widget_shop_pricehelper = com.example.readerapp.R.layout.item_list_widget_shop_pricehelper;
        public static final int item_review = com.example.readerapp.R.layout.item_review;
        public static final int item_search = com.example.readerapp.R.layout.item_search;
        public static final int item_search_book = com.example.readerapp.R.layout.item_search_book;
        public static final int item_search_book_price = com.example.readerapp.R.layout.item_search_book_price;
        public static final int item_search_skilllane = com.example.readerapp.R.layout.item_search_skilllane;
        public static final int item_search_suggestion = com.example.readerapp.R.layout.item_search_suggestion;
        public static final int item_skilllane = com.example.readerapp.R.layout.item_skilllane;
        public static final int item_skilllane_coach = com.example.readerapp.R.layout.item_skilllane_coach;
        public static final int item_skilllane_glance = com.example.readerapp.R.layout.item_skilllane_glance;
        public static final int item_skilllane_header = com.example.readerapp.R.layout.item_skilllane_header;
        public static final int item_subscribed_magazine = com.example.readerapp.R.layout.item_subscribed_magazine;
        public static final int layout_feature_book_item = com.example.readerapp.R.layout.layout_feature_book_item;
        public static final int layout_search_item_header = com.example.readerapp.R.layout.layout_search_item_header;
        public static final int layout_search_recycler = com.example.readerapp.R.layout.layout_search_recycler;
        public static final int layout_shop_skill_feature_book_item = com.example.readerapp.R.layout.layout_shop_skill_feature_book_item;
        public static final int list_row_purchase_log = com.example.readerapp.R.layout.list_row_purchase_log;
        public static final int ob_fragment_shop_gridview = com.example.readerapp.R.layout.ob_fragment_shop_gridview;
        public static final int ob_fragment_shop_list = com.example.readerapp.R.layout.ob_fragment_shop_list;
        public static final int ob_fragment_text_search = com.example.readerapp.R.layout.ob_fragment_text_search;
        public static final int ob_search_item_view = com.example.readerapp.R.layout.ob_search_item_view;
        public static final int ob_view_portrait_shop_item_feature_v5 = com.example.readerapp.R.layout.ob_view_portrait_shop_item_feature_v5;
        public static final int plan_list_item = com.example.readerapp.R.layout.plan_list_item;
        public static final int popup_menu_list = com.example.readerapp.R.layout.popup_menu_list;
        public static final int single_layout = com.example.readerapp.R.layout.single_layout;
        public static final int small_banner_pager_slide_item_type = com.example.readerapp.R.layout.small_banner_pager_slide_item_type;
        public static final int spinner_text_item_view = com.example.readerapp.R.layout.spinner_text_item_view;
        public static final int thumbnail_layout = com.example.readerapp.R.layout.thumbnail_layout;
        public static final int triple_layout = com.example.readerapp.R.layout.triple_layout;
        public static final int v3_item_skill_lane = com.example.readerapp.R.layout.v3_item_skill_lane;
        public static final int view_article_full_preview = com.example.readerapp.R.layout.view_article_full_preview;
        public static final int view_collection = com.example.readerapp.R.layout.view_collection;
        public static final int view_collection_tablet = com.example.readerapp.R.layout.view_collection_tablet;
        public static final int view_group_book_audio_item_feature = com.example.readerapp.R.layout.view_group_book_audio_item_feature;
        public static final int view_group_featured_banner = com.example.readerapp.R.layout.view_group_featured_banner;
        public static final int view_group_featured_banner_bookgroup = com.example.readerapp.R.layout.view_group_featured_banner_bookgroup;
        public static final int view_horizontal_item = com.example.readerapp.R.layout.view_horizontal_item;
        public static final int view_pin_detail_menu_item_main = com.example.readerapp.R.layout.view_pin_detail_menu_item_main;
        public static final int view_toolbar = com.example.readerapp.R.layout.view_toolbar;
        public static final int widget_list = com.example.readerapp.R.layout.widget_list;
    }

    public static final class LayoutIds {
        private LayoutIds() {
        }

        public static final int c4 = com.example.readerapp.R.layout.c4;
        public static final int t3 = com.example.readerapp.R.layout.t3;
        public static final int y4 = com.example.readerapp.R.layout.y4;
    }

    public static final class menu {
        private menu() {
        }

        public static final int main_menu = com.example.readerapp.R.menu.main_menu;
    }

    public static final class string {
        private string() {
        }

        public static final int A = com.example.readerapp.R.string.A;
        public static final int E = com.example.readerapp.R.string.E;
        public static final int E0 = com.example.readerapp.R.string.E0;
        public static final int E1 = com.example.readerapp.R.string.E1;
        public static final int E2 = com.example.readerapp.R.string.E2;
        public static final int F0 = com.example.readerapp.R.string.F0;
        public static final int G = com.example.readerapp.R.string.G;
        public static final int G1 = com.example.readerapp.R.string.G1;
        public static final int G4 = com.example.readerapp.R.string.G4;
        public static final int H = com.example.readerapp.R.string.H;
        public static final int H4 = com.example.readerapp.R.string.H4;
        public static final int I6 = com.example.readerapp.R.string.I6;
        public static final int L0 = com.example.readerapp.R.string.L0;
        public static final int L3 = com.example.readerapp.R.string.L3;
        public static final int M3 = com.example.readerapp.R.string.M3;
        public static final int M5 = com.example.readerapp.R.string.M5;
        public static final int N = com.example.readerapp.R.string.N;
        public static final int N2 = com.example.readerapp.R.string.N2;
        public static final int O2 = com.example.readerapp.R.string.O2;
        public static final int P0 = com.example.readerapp.R.string.P0;
        public static final int Q0 = com.example.readerapp.R.string.Q0;
        public static final int Q4 = com.example.readerapp.R.string.Q4;
        public static final int S3 = com.example.readerapp.R.string.S3;
        public static final int T = com.example.readerapp.R.string.T;
        public static final int T1 = com.example.readerapp.R.string.T1;
        public static final int T4 = com.example.readerapp.R.string.T4;
        public static final int T5 = com.example.readerapp.R.string.T5;
        public static final int U0 = com.example.readerapp.R.string.U0;
        public static final int U6 = com.example.readerapp.R.string.U6;
        public static final int W1 = com.example.readerapp.R.string.W1;
        public static final int Xb = com.example.readerapp.R.string.Xb;
        public static final int Z = com.example.readerapp.R.string.Z;
        public static final int a4 = com.example.readerapp.R.string.a4;
        public static final int access_denied_message = com.example.readerapp.R.string.access_denied_message;
        public static final int ad = com.example.readerapp.R.string.ad;
        public static final int add_to_library = com.example.readerapp.R.string.add_to_library;
        public static final int added_to_shelf = com.example.readerapp.R.string.added_to_shelf;
        public static final int ads_tooltip = com.example.readerapp.R.string.ads_tooltip;
        public static final int alert_message = com.example.readerapp.R.string.alert_message;
        public static final int alert_title = com.example.readerapp.R.string.alert_title;
        public static final int all = com.example.readerapp.R.string.all;
        public static final int all_filter = com.example.readerapp.R.string.all_filter;
        public static final int all_label = com.example.readerapp.R.string.all_label;
        public static final int app_settings_title = com.example.readerapp.R.string.app_settings_title;
        public static final int app_theme = com.example.readerapp.R.string.app_theme;
        public static final int audio = com.example.readerapp.R.string.audio;
        public static final int audio_tab_title = com.example.readerapp.R.string.audio_tab_title;
        public static final int author_shelf_label = com.example.readerapp.R.string.author_shelf_label;
        public static final int bd = com.example.readerapp.R.string.bd;
        public static final int book = com.example.readerapp.R.string.book;
        public static final int book_tab_title = com.example.readerapp.R.string.book_tab_title;
        public static final int buffet_log_button = com.example.readerapp.R.string.buffet_log_button;
        public static final int c1 = com.example.readerapp.R.string.c1;
        public static final int c2 = com.example.readerapp.R.string.c2;
        public static final int c4 = com.example.readerapp.R.string.c4;
        public static final int cannot_find_results = com.example.readerapp.R.string.cannot_find_results;
        public static final int categories_type_a = com.example.readerapp.R.string.categories_type_a;
        public static final int client_uid = com.example.readerapp.R.string.client_uid;
        public static final int close = com.example.readerapp.R.string.close;
        public static final int common_feature_tab_title = com.example.readerapp.R.string.common_feature_tab_title;
        public static final int common_following = com.example.readerapp.R.string.common_following;
        public static final int confirm_header = com.example.readerapp.R.string.confirm_header;
        public static final int confirm_title = com.example.readerapp.R.string.confirm_title;
        public static final int copy_text = com.example.readerapp.R.string.copy_text;
        public static final int cross_sale_audio_icon = com.example.readerapp.R.string.cross_sale_audio_icon;
        public static final int cross_sale_audio_subtitle = com.example.readerapp.R.string.cross_sale_audio_subtitle;
        public static final int cross_sale_audio_title = com.example.readerapp.R.string.cross_sale_audio_title;
        public static final int cross_sale_book_icon = com.example.readerapp.R.string.cross_sale_book_icon;
        public static final int cross_sale_book_subtitle = com.example.readerapp.R.string.cross_sale_book_subtitle;
        public static final int cross_sale_book_title = com.example.readerapp.R.string.cross_sale_book_title;
        public static final int delete_text = com.example.readerapp.R.string.delete_text;
        public static final int desc_tab_audio = com.example.readerapp.R.string.desc_tab_audio;
        public static final int desc_tab_book = com.example.readerapp.R.string.desc_tab_book;
        public static final int desc_tab_courses = com.example.readerapp.R.string.desc_tab_courses;
        public static final int desc_tab_disney = com.example.readerapp.R.string.desc_tab_disney;
        public static final int desc_tab_magazine = com.example.readerapp.R.string.desc_tab_magazine;
        public static final int detail_chat_alert = com.example.readerapp.R.string.detail_chat_alert;
        public static final int download_shelf_label = com.example.readerapp.R.string.download_shelf_label;
        public static final int e = com.example.readerapp.R.string.e;
        public static final int email_label = com.example.readerapp.R.string.email_label;
        public static final int empty_message_author = com.example.readerapp.R.string.empty_message_author;
        public static final int empty_message_default = com.example.readerapp.R.string.empty_message_default;
        public static final int empty_message_download = com.example.readerapp.R.string.empty_message_download;
        public static final int empty_message_favorite = com.example.readerapp.R.string.empty_message_favorite;
        public static final int empty_message_history = com.example.readerapp.R.string.empty_message_history;
        public static final int facebook_app_id = com.example.readerapp.R.string.facebook_app_id;
        public static final int favorite_shelf_label = com.example.readerapp.R.string.favorite_shelf_label;
        public static final int free = com.example.readerapp.R.string.free;
        public static final int free_audio_type_key = com.example.readerapp.R.string.free_audio_type_key;
        public static final int frg_my_pkg_name = com.example.readerapp.R.string.frg_my_pkg_name;
        public static final int frg_pkg_name = com.example.readerapp.R.string.frg_pkg_name;
        public static final int frg_web_name = com.example.readerapp.R.string.frg_web_name;
        public static final int gg_tab_name_1 = com.example.readerapp.R.string.gg_tab_name_1;
        public static final int go_to_shelf = com.example.readerapp.R.string.go_to_shelf;
        public static final int h1 = com.example.readerapp.R.string.h1;
        public static final int h2 = com.example.readerapp.R.string.h2;
        public static final int hidden_shelf_name = com.example.readerapp.R.string.hidden_shelf_name;
        public static final int history_shelf_label = com.example.readerapp.R.string.history_shelf_label;
        public static final int i2 = com.example.readerapp.R.string.i2;
        public static final int if_AuthorListingTopContentSeeMore = com.example.readerapp.R.string.if_AuthorListingTopContentSeeMore;
        public static final int if_ShopLoading2 = com.example.readerapp.R.string.if_ShopLoading2;
        public static final int in_library = com.example.readerapp.R.string.in_library;
        public static final int j3 = com.example.readerapp.R.string.j3;
        public static final int labelInitialIssuesList = com.example.readerapp.R.string.labelInitialIssuesList;
        public static final int label_email = com.example.readerapp.R.string.label_email;
        public static final int lib_backissue_share_msg = com.example.readerapp.R.string.lib_backissue_share_msg;
        public static final int lib_cancel = com.example.readerapp.R.string.lib_cancel;
        public static final int lib_popular_book_share = com.example.readerapp.R.string.lib_popular_book_share;
        public static final int lib_share_dialog_content_1 = com.example.readerapp.R.string.lib_share_dialog_content_1;
        public static final int lib_share_dialog_content_2 = com.example.readerapp.R.string.lib_share_dialog_content_2;
        public static final int library_title = com.example.readerapp.R.string.library_title;
        public static final int listen_now = com.example.readerapp.R.string.listen_now;
        public static final int listen_sample = com.example.readerapp.R.string.listen_sample;
        public static final int loading = com.example.readerapp.R.string.loading;
        public static final int loading_message = com.example.readerapp.R.string.loading_message;
        public static final int loading_now = com.example.readerapp.R.string.loading_now;
        public static final int login_required = com.example.readerapp.R.string.login_required;
        public static final int login_required_message = com.example.readerapp.R.string.login_required_message;
        public static final int m3 = com.example.readerapp.R.string.m3;
        public static final int m7 = com.example.readerapp.R.string.m7;
        public static final int magazine = com.example.readerapp.R.string.magazine;
        public static final int magazine_tab_title = com.example.readerapp.R.string.magazine_tab_title;
        public static final int main_tab_alacarte = com.example.readerapp.R.string.main_tab_alacarte;
        public static final int main_tab_buffet = com.example.readerapp.R.string.main_tab_buffet;
        public static final int menu_dialog_message = com.example.readerapp.R.string.menu_dialog_message;
        public static final int menu_dialog_title = com.example.readerapp.R.string.menu_dialog_title;
        public static final int move_text = com.example.readerapp.R.string.move_text;
        public static final int msg_cannot_load_data = com.example.readerapp.R.string.msg_cannot_load_data;
        public static final int my_packages_title = com.example.readerapp.R.string.my_packages_title;
        public static final int n2 = com.example.readerapp.R.string.n2;
        public static final int n6 = com.example.readerapp.R.string.n6;
        public static final int narrator = com.example.readerapp.R.string.narrator;
        public static final int network_not_available = com.example.readerapp.R.string.network_not_available;
        public static final int new_releases_tab_title = com.example.readerapp.R.string.new_releases_tab_title;
        public static final int newspaper_tab_title = com.example.readerapp.R.string.newspaper_tab_title;
        public static final int o4 = com.example.readerapp.R.string.o4;
        public static final int other_shelf_label = com.example.readerapp.R.string.other_shelf_label;
        public static final int p0 = com.example.readerapp.R.string.p0;
        public static final int pdpa_privacy_policy = com.example.readerapp.R.string.pdpa_privacy_policy;
        public static final int pdpa_privacy_policy_title = com.example.readerapp.R.string.pdpa_privacy_policy_title;
        public static final int pdpa_privacy_policy_url = com.example.readerapp.R.string.pdpa_privacy_policy_url;
        public static final int pdpa_retention_period = com.example.readerapp.R.string.pdpa_retention_period;
        public static final int pdpa_retention_period_title = com.example.readerapp.R.string.pdpa_retention_period_title;
        public static final int pdpa_retention_period_url = com.example.readerapp.R.string.pdpa_retention_period_url;
        public static final int please_wait = com.example.readerapp.R.string.please_wait;
        public static final int premium = com.example.readerapp.R.string.premium;
        public static final int preview = com.example.readerapp.R.string.preview;
        public static final int privacy_policy = com.example.readerapp.R.string.privacy_policy;
        public static final int privacy_policy_title = com.example.readerapp.R.string.privacy_policy_title;
        public static final int privacy_policy_url = com.example.readerapp.R.string.privacy_policy_url;
        public static final int processing = com.example.readerapp.R.string.processing;
        public static final int progress_message = com.example.readerapp.R.string.progress_message;
        public static final int progress_searching = com.example.readerapp.R.string.progress_searching;
        public static final int r0 = com.example.readerapp.R.string.r0;
        public static final int rating_adult = com.example.readerapp.R.string.rating_adult;
        public static final int rating_all_ages = com.example.readerapp.R.string.rating_all_ages;
        public static final int rating_teen = com.example.readerapp.R.string.rating_teen;
        public static final int read_magazine_sample = com.example.readerapp.R.string.read_magazine_sample;
        public static final int read_now = com.example.readerapp.R.string.read_now;
        public static final int read_now_audio = com.example.readerapp.R.string.read_now_audio;
        public static final int read_online_message = com.example.readerapp.R.string.read_online_message;
        public static final int read_online_title = com.example.readerapp.R.string.read_online_title;
        public static final int read_sample = com.example.readerapp.R.string.read_sample;
        public static final int retry = com.example.readerapp.R.string.retry;
        public static final int revision_button = com.example.readerapp.R.string.revision_button;
        public static final int revision_message = com.example.readerapp.R.string.revision_message;
        public static final int revision_title = com.example.readerapp.R.string.revision_title;
        public static final int s6 = com.example.readerapp.R.string.s6;
        public static final int sample_added = com.example.readerapp.R.string.sample_added;
        public static final int sample_dialog_cancel_button = com.example.readerapp.R.string.sample_dialog_cancel_button;
        public static final int sample_dialog_marker_button = com.example.readerapp.R.string.sample_dialog_marker_button;
        public static final int sample_dialog_message = com.example.readerapp.R.string.sample_dialog_message;
        public static final int sample_dialog_read_button = com.example.readerapp.R.string.sample_dialog_read_button;
        public static final int sample_dialog_title = com.example.readerapp.R.string.sample_dialog_title;
        public static final int sample_title = com.example.readerapp.R.string.sample_title;
        public static final int searchresult_count = com.example.readerapp.R.string.searchresult_count;
        public static final int searchresult_shop_header = com.example.readerapp.R.string.searchresult_shop_header;
        public static final int setting_account = com.example.readerapp.R.string.setting_account;
        public static final int setting_download_queue = com.example.readerapp.R.string.setting_download_queue;
        public static final int setting_help = com.example.readerapp.R.string.setting_help;
        public static final int setting_manage_subscriptions = com.example.readerapp.R.string.setting_manage_subscriptions;
        public static final int setting_pdpa_consent = com.example.readerapp.R.string.setting_pdpa_consent;
        public static final int setting_pdpa_terms = com.example.readerapp.R.string.setting_pdpa_terms;
        public static final int setting_restore_library = com.example.readerapp.R.string.setting_restore_library;
        public static final int setting_skilllane_permission = com.example.readerapp.R.string.setting_skilllane_permission;
        public static final int setting_subscription = com.example.readerapp.R.string.setting_subscription;
        public static final int settings_group_app = com.example.readerapp.R.string.settings_group_app;
        public static final int share_message = com.example.readerapp.R.string.share_message;
        public static final int share_title = com.example.readerapp.R.string.share_title;
        public static final int share_via = com.example.readerapp.R.string.share_via;
        public static final int shop_audio = com.example.readerapp.R.string.shop_audio;
        public static final int shop_book = com.example.readerapp.R.string.shop_book;
        public static final int shop_disney_book = com.example.readerapp.R.string.shop_disney_book;
        public static final int shop_magazine_newspaper = com.example.readerapp.R.string.shop_magazine_newspaper;
        public static final int shop_none = com.example.readerapp.R.string.shop_none;
        public static final int shop_path_book = com.example.readerapp.R.string.shop_path_book;
        public static final int shop_path_cartoon = com.example.readerapp.R.string.shop_path_cartoon;
        public static final int shop_path_disney_book = com.example.readerapp.R.string.shop_path_disney_book;
        public static final int shop_path_magazine = com.example.readerapp.R.string.shop_path_magazine;
        public static final int shop_path_novel = com.example.readerapp.R.string.shop_path_novel;
        public static final int shop_title = com.example.readerapp.R.string.shop_title;
        public static final int shop_widget_skilllane = com.example.readerapp.R.string.shop_widget_skilllane;
        public static final int sign_toast_msg = com.example.readerapp.R.string.sign_toast_msg;
        public static final int skill_lane_status_default = com.example.readerapp.R.string.skill_lane_status_default;
        public static final int skilllane_coach_title = com.example.readerapp.R.string.skilllane_coach_title;
        public static final int skilllane_course_outline_title = com.example.readerapp.R.string.skilllane_course_outline_title;
        public static final int status_collapsed = com.example.readerapp.R.string.status_collapsed;
        public static final int status_expanded = com.example.readerapp.R.string.status_expanded;
        public static final int stop = com.example.readerapp.R.string.stop;
        public static final int store_key = com.example.readerapp.R.string.store_key;
        public static final int str5013_readmoreissue_magazine_list_online_sale_notavailable = com.example.readerapp.R.string.str5013_readmoreissue_magazine_list_online_sale_notavailable;
        public static final int str5083_buffet_alacarte_listen = com.example.readerapp.R.string.str5083_buffet_alacarte_listen;
        public static final int str5120_common_loading_32 = com.example.readerapp.R.string.str5120_common_loading_32;
        public static final int str_feature_menu_err_title = com.example.readerapp.R.string.str_feature_menu_err_title;
        public static final int str_open_app_button = com.example.readerapp.R.string.str_open_app_button;
        public static final int str_require_login = com.example.readerapp.R.string.str_require_login;
        public static final int str_tab_book = com.example.readerapp.R.string.str_tab_book;
        public static final int str_tab_result = com.example.readerapp.R.string.str_tab_result;
        public static final int str_tab_search = com.example.readerapp.R.string.str_tab_search;
        public static final int str_title_all = com.example.readerapp.R.string.str_title_all;
        public static final int subTitle6 = com.example.readerapp.R.string.subTitle6;
        public static final int subscribe = com.example.readerapp.R.string.subscribe;
        public static final int subscribed = com.example.readerapp.R.string.subscribed;
        public static final int t2 = com.example.readerapp.R.string.t2;
        public static final int tab_all_library = com.example.readerapp.R.string.tab_all_library;
        public static final int tab_article = com.example.readerapp.R.string.tab_article;
        public static final int tab_audio = com.example.readerapp.R.string.tab_audio;
        public static final int tab_audio_desc = com.example.readerapp.R.string.tab_audio_desc;
        public static final int tab_audio_description = com.example.readerapp.R.string.tab_audio_description;
        public static final int tab_book = com.example.readerapp.R.string.tab_book;
        public static final int tab_book_desc = com.example.readerapp.R.string.tab_book_desc;
        public static final int tab_book_description = com.example.readerapp.R.string.tab_book_description;
        public static final int tab_browse = com.example.readerapp.R.string.tab_browse;
        public static final int tab_cartoon = com.example.readerapp.R.string.tab_cartoon;
        public static final int tab_cartoon_desc = com.example.readerapp.R.string.tab_cartoon_desc;
        public static final int tab_cartoon_description = com.example.readerapp.R.string.tab_cartoon_description;
        public static final int tab_category = com.example.readerapp.R.string.tab_category;
        public static final int tab_discover_magazine = com.example.readerapp.R.string.tab_discover_magazine;
        public static final int tab_disney = com.example.readerapp.R.string.tab_disney;
        public static final int tab_disney_desc = com.example.readerapp.R.string.tab_disney_desc;
        public static final int tab_free = com.example.readerapp.R.string.tab_free;
        public static final int tab_freemium = com.example.readerapp.R.string.tab_freemium;
        public static final int tab_internal = com.example.readerapp.R.string.tab_internal;
        public static final int tab_magazine = com.example.readerapp.R.string.tab_magazine;
        public static final int tab_magazine_desc = com.example.readerapp.R.string.tab_magazine_desc;
        public static final int tab_magazine_description = com.example.readerapp.R.string.tab_magazine_description;
        public static final int tab_my_library = com.example.readerapp.R.string.tab_my_library;
        public static final int tab_name_book = com.example.readerapp.R.string.tab_name_book;
        public static final int tab_news_feed = com.example.readerapp.R.string.tab_news_feed;
        public static final int tab_newspaper = com.example.readerapp.R.string.tab_newspaper;
        public static final int tab_newspaper_desc = com.example.readerapp.R.string.tab_newspaper_desc;
        public static final int tab_newspaper_description = com.example.readerapp.R.string.tab_newspaper_description;
        public static final int tab_novel = com.example.readerapp.R.string.tab_novel;
        public static final int tab_novel_desc = com.example.readerapp.R.string.tab_novel_desc;
        public static final int tab_novel_description = com.example.readerapp.R.string.tab_novel_description;
        public static final int tab_promotion = com.example.readerapp.R.string.tab_promotion;
        public static final int tab_shop = com.example.readerapp.R.string.tab_shop;
        public static final int tab_shop_tabs = com.example.readerapp.R.string.tab_shop_tabs;
        public static final int tab_skilllane = com.example.readerapp.R.string.tab_skilllane;
        public static final int tab_store = com.example.readerapp.R.string.tab_store;
        public static final int tab_top_chart = com.example.readerapp.R.string.tab_top_chart;
        public static final int tab_video_desc = com.example.readerapp.R.string.tab_video_desc;
        public static final int tab_video_description = com.example.readerapp.R.string.tab_video_description;
        public static final int tag_discover_main_tab = com.example.readerapp.R.string.tag_discover_main_tab;
        public static final int terms_of_use = com.example.readerapp.R.string.terms_of_use;
        public static final int terms_of_use_url = com.example.readerapp.R.string.terms_of_use_url;
        public static final int text_search_title = com.example.readerapp.R.string.text_search_title;
        public static final int title_error = com.example.readerapp.R.string.title_error;
        public static final int top_charts_tab_title = com.example.readerapp.R.string.top_charts_tab_title;
        public static final int txt_thankyou = com.example.readerapp.R.string.txt_thankyou;
        public static final int txt_thankyou_dismiss = com.example.readerapp.R.string.txt_thankyou_dismiss;
        public static final int txt_thankyou_msg = com.example.readerapp.R.string.txt_thankyou_msg;
        public static final int txt_thankyou_sub_title = com.example.readerapp.R.string.txt_thankyou_sub_title;
        public static final int txt_thankyou_sub_title1 = com.example.readerapp.R.string.txt_thankyou_sub_title1;
        public static final int txt_thankyou_title = com.example.readerapp.R.string.txt_thankyou_title;
        public static final int u = com.example.readerapp.R.string.u;
        public static final int u7 = com.example.readerapp.R.string.u7;
        public static final int v4 = com.example.readerapp.R.string.v4;
        public static final int w1 = com.example.readerapp.R.string.w1;
        public static final int wishlist_tab_menu_label = com.example.readerapp.R.string.wishlist_tab_menu_label;
        public static final int wishlist_tab_title = com.example.readerapp.R.string.wishlist_tab_title;
        public static final int x1 = com.example.readerapp.R.string.x1;
        public static final int y1 = com.example.readerapp.R.string.y1;
        public static final int z = com.example.readerapp.R.string.z;
    }

    public static final class Strings {
        private Strings() {
        }

        public static final int p = com.example.readerapp.R.string.p;
    }

    public static final class style {
        private style() {
        }

        public static final int DIALOG_ANIMATION = com.example.readerapp.R.style.DIALOG_ANIMATION;
        public static final int DialogPriceHelper = com.example.readerapp.R.style.DialogPriceHelper;
        public static final int DialogStyle_Tool = com.example.readerapp.R.style.DialogStyle_Tool;
        public static final int FinestWebViewTheme = com.example.readerapp.R.style.FinestWebViewTheme;
        public static final int detail_dialog_style = com.example.readerapp.R.style.detail_dialog_style;
        public static final int dialog_animation_fade = com.example.readerapp.R.style.dialog_animation_fade;
        public static final int dialog_theme = com.example.readerapp.R.style.dialog_theme;
        public static final int dlg_nofader_nobg_fullscreen = com.example.readerapp.R.style.dlg_nofader_nobg_fullscreen;
    }

    public static final class styleable {
        private styleable() {
        }

        public static final int[] ExpandableTextView = com.example.readerapp.R.styleable.ExpandableTextView;
        public static final int ExpandableTextView_alphaFraction = com.example.readerapp.R.styleable.ExpandableTextView_alphaFraction;
        public static final int ExpandableTextView_animDuration = com.example.readerapp.R.styleable.ExpandableTextView_animDuration;
        public static final int ExpandableTextView_collapseDrawable = com.example.readerapp.R.styleable.ExpandableTextView_collapseDrawable;
        public static final int ExpandableTextView_expandDrawable = com.example.readerapp.R.styleable.ExpandableTextView_expandDrawable;
        public static final int ExpandableTextView_maxCollapsedLines = com.example.readerapp.R.styleable.ExpandableTextView_maxCollapsedLines;
    }

    public static final class ViewIds {
        private ViewIds() {
        }

        public static final int Nh = com.example.readerapp.R.id.Nh;
        public static final int Qg = com.example.readerapp.R.id.Qg;
        public static final int e3 = com.example.readerapp.R.id.e3;
        public static final int gq = com.example.readerapp.R.id.gq;
        public static final int nd = com.example.readerapp.R.id.nd;
        public static final int r3 = com.example.readerapp.R.id.r3;
        public static final int uf = com.example.readerapp.R.id.uf;
        public static final int wc = com.example.readerapp.R.id.wc;
    }

    public static final class xml {
        private xml() {
        }

        public static final int pref_debug = com.example.readerapp.R.xml.pref_debug;
    }
}
