package com.webapp.dj97;

public final class R {

    public static final class anim {
        public static final int activity_widget_eventlist_add2 = 2130968576;
    }

    public static final class attr {
    }

    public static final class color {
        public static final int baise = 2131034129;
        public static final int baise_alpha = 2131034130;
        public static final int black1 = 2131034112;
        public static final int black2 = 2131034113;
        public static final int gray1 = 2131034118;
        public static final int gray10 = 2131034127;
        public static final int gray11 = 2131034128;
        public static final int gray2 = 2131034119;
        public static final int gray3 = 2131034120;
        public static final int gray4 = 2131034121;
        public static final int gray5 = 2131034122;
        public static final int gray6 = 2131034123;
        public static final int gray7 = 2131034124;
        public static final int gray8 = 2131034125;
        public static final int gray9 = 2131034126;
        public static final int green1 = 2131034114;
        public static final int green2 = 2131034115;
        public static final int green3 = 2131034116;
        public static final int green4 = 2131034117;
        public static final int qianbaise = 2131034132;
        public static final int test1 = 2131034135;
        public static final int transparent = 2131034133;
        public static final int transparenthalf = 2131034134;
        public static final int white1 = 2131034131;
    }

    public static final class dimen {
        public static final int head_title_text_size = 2131099653;
        public static final int loading_padding_height = 2131099652;
        public static final int loading_padding_width = 2131099651;
        public static final int padding_large = 2131099650;
        public static final int padding_medium = 2131099649;
        public static final int padding_small = 2131099648;
        public static final int text_large_size = 2131099656;
        public static final int text_meddium_size = 2131099655;
        public static final int text_small_size = 2131099654;
        public static final int widget_activity_header_nav_height = 2131099660;
        public static final int widget_activity_header_nav_left_hw = 2131099661;
        public static final int widget_activity_header_titleText_marginLeft = 2131099659;
        public static final int widget_layout_menu_item_height = 2131099665;
        public static final int widget_music_height = 2131099666;
        public static final int widget_music_item_bottom_padding = 2131099674;
        public static final int widget_music_item_height = 2131099671;
        public static final int widget_music_item_left_padding = 2131099672;
        public static final int widget_music_item_text12_size = 2131099658;
        public static final int widget_music_item_top_padding = 2131099673;
        public static final int widget_music_padding_left = 2131099667;
        public static final int widget_music_play_hw = 2131099669;
        public static final int widget_music_play_space = 2131099670;
        public static final int widget_music_time_text_size = 2131099657;
        public static final int widget_music_time_text_space = 2131099668;
        public static final int widget_tab_text_h = 2131099662;
        public static final int widget_tab_text_size = 2131099664;
        public static final int widget_tab_text_w = 2131099663;
    }

    public static final class drawable {
        public static final int app_begin = 2130837504;
        public static final int cat_line = 2130837505;
        public static final int ic_action_search = 2130837506;
        public static final int ic_app = 2130837507;
        public static final int ic_launcher = 2130837508;
        public static final int line = 2130837509;
        public static final int logo = 2130837510;
        public static final int menuitem_select = 2130837511;
        public static final int menuitem_unselect = 2130837512;
        public static final int msgbar_bg = 2130837513;
        public static final int music_list_divider_layout = 2130837514;
        public static final int nav = 2130837515;
        public static final int nav_left = 2130837516;
        public static final int nav_left1 = 2130837517;
        public static final int nav_right = 2130837518;
        public static final int next = 2130837519;
        public static final int player_bg = 2130837520;
        public static final int player_next = 2130837521;
        public static final int player_pause = 2130837522;
        public static final int player_play = 2130837523;
        public static final int player_pre = 2130837524;
        public static final int seekbar_layout = 2130837525;
        public static final int select_menu_item = 2130837526;
        public static final int select_play = 2130837527;
        public static final int select_tab = 2130837528;
        public static final int tab_item = 2130837529;
        public static final int tab_item1 = 2130837530;
        public static final int tabbar = 2130837531;
        public static final int tabbar_selected = 2130837532;
        public static final int types_bg = 2130837533;
        public static final int types_dot = 2130837534;
        public static final int xlistview_arrow = 2130837535;
    }

    public static final class id {
        public static final int LineraLayout1 = 2131361816;
        public static final int LineraLayout2 = 2131361818;
        public static final int LineraLayout3 = 2131361821;
        public static final int NavigateBack = 2131361806;
        public static final int NavigateBackLinearLayout = 2131361805;
        public static final int NavigateHome = 2131361809;
        public static final int NavigateHomeLinearLayout = 2131361808;
        public static final int NavigateTitle = 2131361807;
        public static final int activity_header = 2131361793;
        public static final int activity_layout_main_contact_tablayout = 2131361795;
        public static final int cursor = 2131361800;
        public static final int menu_exit = 2131361838;
        public static final int myScrollView = 2131361802;
        public static final int myScrollViewLLayout = 2131361803;
        public static final int nameText = 2131361826;
        public static final int notnet_bar = 2131361794;
        public static final int text1 = 2131361796;
        public static final int text2 = 2131361797;
        public static final int text3 = 2131361798;
        public static final int text4 = 2131361799;
        public static final int top_navigate = 2131361804;
        public static final int widget_listitem_image_left = 2131361810;
        public static final int widget_listitem_image_right = 2131361813;
        public static final int widget_listitem_text_bottom = 2131361812;
        public static final int widget_listitem_text_top = 2131361811;
        public static final int widget_menu_listview = 2131361815;
        public static final int widget_music = 2131361801;
        public static final int widget_music_nameText = 2131361822;
        public static final int widget_music_next_image = 2131361825;
        public static final int widget_music_play_image = 2131361824;
        public static final int widget_music_pre_image = 2131361823;
        public static final int widget_music_seekBar = 2131361817;
        public static final int widget_music_tiemsize_count_text = 2131361820;
        public static final int widget_music_tiemsize_text = 2131361819;
        public static final int widget_nextpage_textview = 2131361814;
        public static final int widget_splash_screen_imageview = 2131361792;
        public static final int widget_webview_header = 2131361827;
        public static final int widget_webview_webview = 2131361828;
        public static final int xlistview_footer_content = 2131361829;
        public static final int xlistview_footer_hint_textview = 2131361831;
        public static final int xlistview_footer_progressbar = 2131361830;
        public static final int xlistview_header_arrow = 2131361836;
        public static final int xlistview_header_content = 2131361832;
        public static final int xlistview_header_hint_textview = 2131361834;
        public static final int xlistview_header_progressbar = 2131361837;
        public static final int xlistview_header_text = 2131361833;
        public static final int xlistview_header_time = 2131361835;
    }

    public static final class layout {
        public static final int activity_begin_view = 2130903040;
        public static final int activity_layout_main_contact = 2130903041;
        public static final int activity_main = 2130903042;
        public static final int widget_activity_header = 2130903043;
        public static final int widget_listitem_tw = 2130903044;
        public static final int widget_listview_nextpage = 2130903045;
        public static final int widget_menu = 2130903046;
        public static final int widget_menu_item = 2130903047;
        public static final int widget_music = 2130903048;
        public static final int widget_music_item = 2130903049;
        public static final int widget_tab_text = 2130903050;
        public static final int widget_webview = 2130903051;
        public static final int xlistview_footer = 2130903052;
        public static final int xlistview_header = 2130903053;
    }

    public static final class menu {
        public static final int activity_main = 2131296256;
    }

    public static final class string {
        public static final int app_name = 2131165184;
        public static final int hello = 2131165214;
        public static final int hello_world = 2131165185;
        public static final int label_barclub_music = 2131165192;
        public static final int label_chinese_music = 2131165191;
        public static final int label_djjun_music = 2131165190;
        public static final int label_englishclub_music = 2131165194;
        public static final int label_englishdisco_music = 2131165193;
        public static final int label_hesArunner_music = 2131165195;
        public static final int label_jap_kor_music = 2131165200;
        public static final int label_main = 2131165186;
        public static final int label_main_title = 2131165187;
        public static final int label_main_title1 = 2131165188;
        public static final int label_monthspecial_music = 2131165198;
        public static final int label_nextpage = 2131165196;
        public static final int label_not_nextPage = 2131165197;
        public static final int label_site_music = 2131165189;
        public static final int label_synthesize_music = 2131165199;
        public static final int menu_settings = 2131165201;
        public static final int msg_connection_server_fail = 2131165202;
        public static final int msg_loading = 2131165203;
        public static final int msg_music_loading = 2131165205;
        public static final int msg_pre_play_music = 2131165206;
        public static final int msg_select_music_null = 2131165207;
        public static final int msg_type_loading = 2131165204;
        public static final int text_begin_time = 2131165213;
        public static final int title_activity_main = 2131165208;
        public static final int title_atwillmusic = 2131165212;
        public static final int title_hotmusic = 2131165211;
        public static final int title_newmusic = 2131165209;
        public static final int title_recommandmusic = 2131165210;
        public static final int xlistview_footer_hint_normal = 2131165219;
        public static final int xlistview_footer_hint_ready = 2131165220;
        public static final int xlistview_header_hint_loading = 2131165217;
        public static final int xlistview_header_hint_normal = 2131165215;
        public static final int xlistview_header_hint_ready = 2131165216;
        public static final int xlistview_header_last_time = 2131165218;
    }

    public static final class style {
        public static final int AppTheme = 2131230720;
        public static final int widget_checkbox1 = 2131230721;
    }
}
