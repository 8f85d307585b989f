package alvovel.freebies.uk;

public final class R {
    private R() {}

    public static final class color {
        private color() {}

        public static int cdv_splashscreen_background = 2131034163;
        public static int starfreebies_background = 2131034213;
        public static int widget_icon_tint = 2131034222;
        public static int widget_text_primary = 2131034223;
    }

    public static final class drawable {
        private drawable() {}

        public static int add_bookmark = 2131165263;
        public static int bg_card_night = 2131165264;
        public static int bg_settings_card = 2131165265;
        public static int bg_widget_container = 2131165266;
        public static int bg_widget_day = 2131165267;
        public static int bg_widget_night = 2131165268;
        public static int bg_widget_refresh = 2131165269;
        public static int gradient_black_overlay = 2131165301;
        public static int ic_stat_onesignal_default = 2131165309;
        public static int ic_vec_add = 2131165310;
        public static int ic_vec_delete = 2131165311;
        public static int ic_vec_delete_sweep = 2131165312;
        public static int ic_vec_edit = 2131165313;
        public static int ic_vec_paste = 2131165314;
        public static int my_bookmarks = 2131165316;
        public static int outline_chat_bubble_24 = 2131165330;
        public static int outline_contact_support_24 = 2131165331;
        public static int rounded_search_bg = 2131165332;
        public static int starfreebies = 2131165333;
        public static int starfreebies_foreground = 2131165334;
    }

    public static final class id {
        private id() {}

        public static int action_10 = 2131230759;
        public static int action_6 = 2131230760;
        public static int action_7 = 2131230761;
        public static int action_8 = 2131230762;
        public static int action_9 = 2131230764;
        public static int action_add_bookmark = 2131230763;
        public static int action_bar_root = 2131230767;
        public static int action_chat = 2131230771;
        public static int action_facebook = 2131230775;
        public static int action_random = 2131230782;
        public static int action_telegram = 2131230783;
        public static int action_view_bookmarks = 2131230784;
        public static int action_whatsapp = 2131230785;
        public static int bm_icon = 2131230797;
        public static int bm_title = 2131230798;
        public static int bm_url = 2131230799;
        public static int box_popular = 2131230801;
        public static int btn_add_manual = 2131230807;
        public static int btn_add_popular = 2131230808;
        public static int btn_close_popular = 2131230809;
        public static int btn_delete = 2131230810;
        public static int btn_edit = 2131230811;
        public static int btn_layout = 2131230812;
        public static int btn_paste = 2131230813;
        public static int btn_remove_all = 2131230814;
        public static int btn_stack_refresh = 2131230815;
        public static int btn_toggle_edit = 2131230816;
        public static int btn_widget_refresh = 2131230817;
        public static int card_sync_widgets = 2131230819;
        public static int edit_title = 2131230836;
        public static int edit_url = 2131230837;
        public static int empty = 2131230838;
        public static int empty_view_grid = 2131230839;
        public static int empty_view_stack = 2131230840;
        public static int fav_item_container = 2131230844;
        public static int fav_item_icon = 2131230845;
        public static int fav_item_title = 2131230846;
        public static int favs_grid_view = 2131230847;
        public static int freebies = 2131230849;
        public static int group_text_size = 2131230852;
        public static int hideFreebies = 2131230855;
        public static int imageView = 2131230861;
        public static int input_search = 2131230863;
        public static int lbl_external_sub = 2131230866;
        public static int lbl_external_title = 2131230867;
        public static int lbl_launch_sub = 2131230868;
        public static int lbl_launch_title = 2131230869;
        public static int lbl_text_size = 2131230870;
        public static int lbl_widget_title = 2131230871;
        public static int openBrowser = 2131230888;
        public static int radio_huge = 2131230898;
        public static int radio_large = 2131230899;
        public static int radio_normal = 2131230900;
        public static int recycler_view = 2131230901;
        public static int reload = 2131230905;
        public static int settings = 2131230920;
        public static int share = 2131230921;
        public static int stack_item_container = 2131230933;
        public static int stack_item_image = 2131230934;
        public static int stack_item_title = 2131230935;
        public static int stack_view = 2131230936;
        public static int star_menu = 2131230938;
        public static int switch_external_browser = 2131230940;
        public static int switch_launch_favs = 2131230941;
        public static int txt_helper = 2131230966;
        public static int widget_icon = 2131230977;
        public static int widget_item_container = 2131230978;
        public static int widget_root_container = 2131230979;
    }

    public static final class layout {
        private layout() {}

        public static int actionbar_header = 2131427356;
        public static int activity_bookmarks = 2131427357;
        public static int activity_settings = 2131427358;
        public static int dialog_add_bookmark = 2131427362;
        public static int item_bookmark = 2131427365;
        public static int main = 2131427366;
        public static int widget_favourites_grid = 2131427379;
        public static int widget_item_fav = 2131427380;
        public static int widget_item_grid = 2131427381;
        public static int widget_item_stack = 2131427382;
        public static int widget_latest_stack_container = 2131427383;
        public static int widget_loading = 2131427384;
    }

    public static final class menu {
        private menu() {}

        public static int mymenu = 2131492864;
    }

    public static final class mipmap {
        private mipmap() {}

        public static int copy = 2131558400;
        public static int dice = 2131558401;
        public static int exit = 2131558402;
        public static int facebook = 2131558403;
        public static int ic_toolbar_icon = 2131558415;
        public static int moreapps = 2131558404;
        public static int open_browser = 2131558405;
        public static int options = 2131558406;
        public static int rate = 2131558407;
        public static int reload = 2131558408;
        public static int settings = 2131558409;
        public static int share = 2131558410;
        public static int starfreebies = 2131558411;
        public static int starfreebies_round = 2131558412;
        public static int telegram = 2131558413;
        public static int whatsapp = 2131558414;
    }

    public static final class string {
        private string() {}

        public static int activity_name = 2131689499;
        public static int app_name = 2131689501;
        public static int chat = 2131689509;
        public static int copy = 2131689528;
        public static int exit = 2131689530;
        public static int facebook = 2131689531;
        public static int hideClouds = 2131689536;
        public static int launcher_name = 2131689537;
        public static int moreApps = 2131689542;
        public static int open_browser = 2131689545;
        public static int options = 2131689546;
        public static int rateApp = 2131689550;
        public static int reload = 2131689551;
        public static int shareApp = 2131689553;
        public static int share_link = 2131689554;
    }

    public static final class style {
        private style() {}

        public static int CustomDropDownItemStyle = 2131755180;
        public static int CustomPopupMenuStyle = 2131755181;
        public static int FullScreenTheme = 2131755182;
        public static int PopupMenuTextAppearance = 2131755193;
        public static int Theme_App_SplashScreen = 2131755267;
    }

    public static final class xml {
        private xml() {}

        public static int cdv_core_file_provider_paths = 2131886080;
        public static int config = 2131886081;
        public static int favs_widget_info = 2131886082;
        public static int network_security_config = 2131886084;
        public static int stack_widget_info = 2131886085;
    }
}
