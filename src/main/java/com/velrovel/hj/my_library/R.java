package com.velrovel.hj.my_library;

public final class R {
    public static final class attr {
        public static final int canLoop = 0x7f010044;
        public static final int back_bg = 0x7f01007b;
        public static final int back_src = 0x7f01007c;
        public static final int cradle_ball_color = 0x7f010045;
        public static final int loading_color = 0x7f0100ef;
        public static final int loading_speed = 0x7f0100f1;
        public static final int loading_width = 0x7f0100ee;
        public static final int rcBackgroundColor = 0x7f0100fa;
        public static final int rcBackgroundPadding = 0x7f0100f6;
        public static final int rcIconBackgroundColor = 0x7f010094;
        public static final int rcIconHeight = 0x7f01008e;
        public static final int rcIconPadding = 0x7f01008f;
        public static final int rcIconPaddingBottom = 0x7f010093;
        public static final int rcIconPaddingLeft = 0x7f010090;
        public static final int rcIconPaddingRight = 0x7f010091;
        public static final int rcIconPaddingTop = 0x7f010092;
        public static final int rcIconSize = 0x7f01008c;
        public static final int rcIconSrc = 0x7f01008b;
        public static final int rcIconWidth = 0x7f01008d;
        public static final int rcMax = 0x7f0100f4;
        public static final int rcProgress = 0x7f0100f3;
        public static final int rcProgressColor = 0x7f0100f8;
        public static final int rcRadius = 0x7f0100f7;
        public static final int rcReverse = 0x7f0100f2;
        public static final int rcSecondaryProgress = 0x7f0100f5;
        public static final int rcSecondaryProgressColor = 0x7f0100f9;
        public static final int rcTextProgress = 0x7f010119;
        public static final int rcTextProgressColor = 0x7f010116;
        public static final int rcTextProgressMargin = 0x7f010118;
        public static final int rcTextProgressSize = 0x7f010117;
        public static final int right_button_bg = 0x7f010086;
        public static final int right_button_text = 0x7f010083;
        public static final int right_button_text2 = 0x7f010089;
        public static final int right_button_text_color = 0x7f010085;
        public static final int right_button_text_size = 0x7f010084;
        public static final int right_button_two_bg = 0x7f01008a;
        public static final int right_icon = 0x7f010081;
        public static final int right_src = 0x7f010082;
        public static final int shadow_position = 0x7f0100f0;
        public static final int show_back = 0x7f01007a;
        public static final int show_right_button = 0x7f010087;
        public static final int show_right_button2 = 0x7f010088;
        public static final int show_right_icon = 0x7f010080;
        public static final int title_color = 0x7f01007e;
        public static final int title_name = 0x7f01007d;
        public static final int title_size = 0x7f01007f;
    }
    public static final class drawable {
        public static final int abc_ic_search_api_mtrl_alpha = 0x7f020006;
        public static final int btn_click_baise = 0x7f0200ca;
        public static final int btn_finish = 0x7f0200f1;
        public static final int ic_launcher = 0x7f02034d;
        public static final int load_failed = 0x7f0206a0;
        public static final int load_succeed = 0x7f0206a5;
        public static final int loading = 0x7f0206a6;
        public static final int loading_fail = 0x7f0206b1;
        public static final int loading_gif1 = 0x7f0206b2;
        public static final int loading_gif2 = 0x7f0206b3;
        public static final int loading_gif3 = 0x7f0206b4;
        public static final int loading_gif4 = 0x7f0206b5;
        public static final int pull_icon_big = 0x7f02075f;
        public static final int pullup_icon_big = 0x7f020761;
        public static final int refresh_failed = 0x7f0207aa;
        public static final int refresh_succeed = 0x7f0207ab;
        public static final int refreshing = 0x7f0207ac;
        public static final int round_corner_progress_icon = 0x7f0207b4;
    }
    public static final class style {
        public static final int AppBaseTheme = 0x7f0a0001;
        public static final int AppTheme = 0x7f0a0011;
        public static final int BaseDialog = 0x7f0a0012;
        public static final int Theme_Light_FullScreenDialogAct = 0x7f0a0030;
    }
    public static final class id {
        public static final int Llyt_include = 0x7f0d06d0;
        public static final int cbLoopViewPager = 0x7f0d0653;
        public static final int cb_item_tag = 0x7f0d0001;
        public static final int custom = 0x7f0d0117;
        public static final int dialog_btn_button1 = 0x7f0d0527;
        public static final int dialog_btn_button2 = 0x7f0d0528;
        public static final int dialog_layout_bottom_include = 0x7f0d0526;
        public static final int dialog_layout_content = 0x7f0d0525;
        public static final int dialog_layout_content_include = 0x7f0d0524;
        public static final int dialog_layout_line = 0x7f0d0523;
        public static final int dialog_layout_root = 0x7f0d051f;
        public static final int dialog_layout_title_include = 0x7f0d0521;
        public static final int dialog_layout_title_text = 0x7f0d0522;
        public static final int dialog_layout_top_include = 0x7f0d0520;
        public static final int fail_icon = 0x7f0d06d2;
        public static final int giv_anim = 0x7f0d062a;
        public static final int head_view = 0x7f0d0629;
        public static final int icon = 0x7f0d06ba;
        public static final int image = 0x7f0d0552;
        public static final int iv_progress_icon = 0x7f0d0698;
        public static final int layout_background = 0x7f0d0697;
        public static final int layout_progress = 0x7f0d0548;
        public static final int layout_progress_holder = 0x7f0d0699;
        public static final int layout_secondary_progress = 0x7f0d069a;
        public static final int line3 = 0x7f0d05c6;
        public static final int loPageTurningPoint = 0x7f0d0654;
        public static final int loading_icon = 0x7f0d06d1;
        public static final int loading_retry = 0x7f0d06d4;
        public static final int loading_tips = 0x7f0d06d3;
        public static final int loadmore_view = 0x7f0d06d5;
        public static final int loadstate_iv = 0x7f0d06d8;
        public static final int loadstate_tv = 0x7f0d06d7;
        public static final int navbar_back = 0x7f0d0967;
        public static final int navbar_right_menu = 0x7f0d096a;
        public static final int navbar_right_menu2 = 0x7f0d0969;
        public static final int navbar_right_menu_icon = 0x7f0d096c;
        public static final int navbar_right_menu_icon2 = 0x7f0d096b;
        public static final int navbar_title = 0x7f0d0968;
        public static final int none = 0x7f0d001b;
        public static final int pull_icon = 0x7f0d0718;
        public static final int pullup_icon = 0x7f0d06d6;
        public static final int refreshing_icon = 0x7f0d0719;
        public static final int rotate_text = 0x7f0d051e;
        public static final int rotateloading = 0x7f0d051d;
        public static final int scrollView = 0x7f0d070f;
        public static final int state_iv = 0x7f0d071b;
        public static final int state_tv = 0x7f0d071a;
        public static final int text = 0x7f0d0311;
        public static final int text2 = 0x7f0d01fb;
        public static final int time = 0x7f0d056a;
        public static final int title = 0x7f0d046c;
        public static final int tv_progress = 0x7f0d06c0;
        public static final int up = 0x7f0d04e9;
    }
    public static final class integer {
    }
    public static final class layout {
        public static final int dialog_common_loading = 0x7f04014f;
        public static final int dialog_common_show = 0x7f040150;
        public static final int gif_headview = 0x7f0401c6;
        public static final int include_viewpager = 0x7f0401d6;
        public static final int layout_icon_round_corner_progress_bar = 0x7f0401f4;
        public static final int layout_round_corner_progress_bar = 0x7f040200;
        public static final int layout_text_round_corner_progress_bar = 0x7f040201;
        public static final int listview = 0x7f040207;
        public static final int load_inside = 0x7f040209;
        public static final int load_more = 0x7f04020a;
        public static final int refresh_head = 0x7f04021f;
        public static final int view_title = 0x7f040327;
    }
    public static final class string {
        public static final int app_name = 0x7f08012b;
        public static final int dangqian = 0x7f080003;
        public static final int load_fail = 0x7f08032f;
        public static final int load_succeed = 0x7f080331;
        public static final int loading = 0x7f080332;
        public static final int pull_to_refresh = 0x7f0803e2;
        public static final int pullup_to_load = 0x7f0803e6;
        public static final int qingshouhou = 0x7f080004;
        public static final int refresh_fail = 0x7f0803fe;
        public static final int refresh_succeed = 0x7f080400;
        public static final int refreshing = 0x7f080401;
        public static final int release_to_load = 0x7f080409;
        public static final int release_to_refresh = 0x7f08040a;
        public static final int retry = 0x7f080005;
        public static final int zhengzainulijiazai = 0x7f08005b;
    }
    public static final class color {
        public static final int bantranspant = 0x7f0c0021;
        public static final int round_corner_progress_bar_background_default = 0x7f0c0153;
        public static final int round_corner_progress_bar_progress_default = 0x7f0c0154;
        public static final int round_corner_progress_bar_secondary_progress_default = 0x7f0c0155;
        public static final int title_line_color = 0x7f0c0177;
        public static final int transpant = 0x7f0c017f;
    }
    public static final class anim {
        public static final int load_anim = 0x7f050018;
        public static final int reverse_down_anim = 0x7f05003b;
        public static final int reverse_up_anim = 0x7f05003c;
        public static final int rotating_anim = 0x7f05003f;
    }
    public static final class bool {
    }
    public static final class dimen {
        public static final int abc_action_bar_content_inset_material = 0x7f090009;
        public static final int abc_action_bar_overflow_padding_end_material = 0x7f09000a;
    }
    public static final class styleable {
        public static final int[] ConvenientBanner = {
            0x7f010044
        };
        public static final int ConvenientBanner_canLoop = 0;
        public static final int[] CradleBall = {
            0x7f010045
        };
        public static final int CradleBall_cradle_ball_color = 0;
        public static final int[] ITitleBar = {
            0x7f01007a,
            0x7f01007b,
            0x7f01007c,
            0x7f01007d,
            0x7f01007e,
            0x7f01007f,
            0x7f010080,
            0x7f010081,
            0x7f010082,
            0x7f010083,
            0x7f010084,
            0x7f010085,
            0x7f010086,
            0x7f010087,
            0x7f010088,
            0x7f010089,
            0x7f01008a
        };
        public static final int ITitleBar_back_bg = 1;
        public static final int ITitleBar_back_src = 2;
        public static final int ITitleBar_right_button_bg = 12;
        public static final int ITitleBar_right_button_text = 9;
        public static final int ITitleBar_right_button_text2 = 15;
        public static final int ITitleBar_right_button_text_color = 11;
        public static final int ITitleBar_right_button_text_size = 10;
        public static final int ITitleBar_right_button_two_bg = 16;
        public static final int ITitleBar_right_icon = 7;
        public static final int ITitleBar_right_src = 8;
        public static final int ITitleBar_show_back = 0;
        public static final int ITitleBar_show_right_button = 13;
        public static final int ITitleBar_show_right_button2 = 14;
        public static final int ITitleBar_show_right_icon = 6;
        public static final int ITitleBar_title_color = 4;
        public static final int ITitleBar_title_name = 3;
        public static final int ITitleBar_title_size = 5;
        public static final int[] IconRoundCornerProgress = {
            0x7f01008b,
            0x7f01008c,
            0x7f01008d,
            0x7f01008e,
            0x7f01008f,
            0x7f010090,
            0x7f010091,
            0x7f010092,
            0x7f010093,
            0x7f010094
        };
        public static final int IconRoundCornerProgress_rcIconBackgroundColor = 9;
        public static final int IconRoundCornerProgress_rcIconHeight = 3;
        public static final int IconRoundCornerProgress_rcIconPadding = 4;
        public static final int IconRoundCornerProgress_rcIconPaddingBottom = 8;
        public static final int IconRoundCornerProgress_rcIconPaddingLeft = 5;
        public static final int IconRoundCornerProgress_rcIconPaddingRight = 6;
        public static final int IconRoundCornerProgress_rcIconPaddingTop = 7;
        public static final int IconRoundCornerProgress_rcIconSize = 1;
        public static final int IconRoundCornerProgress_rcIconSrc = 0;
        public static final int IconRoundCornerProgress_rcIconWidth = 2;
        public static final int[] RotateLoading = {
            0x7f0100ee,
            0x7f0100ef,
            0x7f0100f0,
            0x7f0100f1
        };
        public static final int RotateLoading_loading_color = 1;
        public static final int RotateLoading_loading_speed = 3;
        public static final int RotateLoading_loading_width = 0;
        public static final int RotateLoading_shadow_position = 2;
        public static final int[] RoundCornerProgress = {
            0x7f0100f2,
            0x7f0100f3,
            0x7f0100f4,
            0x7f0100f5,
            0x7f0100f6,
            0x7f0100f7,
            0x7f0100f8,
            0x7f0100f9,
            0x7f0100fa
        };
        public static final int RoundCornerProgress_rcBackgroundColor = 8;
        public static final int RoundCornerProgress_rcBackgroundPadding = 4;
        public static final int RoundCornerProgress_rcMax = 2;
        public static final int RoundCornerProgress_rcProgress = 1;
        public static final int RoundCornerProgress_rcProgressColor = 6;
        public static final int RoundCornerProgress_rcRadius = 5;
        public static final int RoundCornerProgress_rcReverse = 0;
        public static final int RoundCornerProgress_rcSecondaryProgress = 3;
        public static final int RoundCornerProgress_rcSecondaryProgressColor = 7;
        public static final int[] TextRoundCornerProgress = {
            0x7f010116,
            0x7f010117,
            0x7f010118,
            0x7f010119
        };
        public static final int TextRoundCornerProgress_rcTextProgress = 3;
        public static final int TextRoundCornerProgress_rcTextProgressColor = 0;
        public static final int TextRoundCornerProgress_rcTextProgressMargin = 2;
        public static final int TextRoundCornerProgress_rcTextProgressSize = 1;
    }
}
