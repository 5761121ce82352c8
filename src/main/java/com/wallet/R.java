package com.wallet;

public final class R {

    public static final class anim {
        public static final int dialog_enter = 0x7f050006;
        public static final int dialog_exit = 0x7f050007;
        public static final int load_anim = 0x7f050018;
        public static final int reverse_down_anim = 0x7f05003b;
        public static final int reverse_up_anim = 0x7f05003c;
        public static final int rotating_anim = 0x7f05003f;
        public static final int slide_in_from_bottom = 0x7f050041;
        public static final int slide_in_from_top = 0x7f050044;
        public static final int slide_out_to_bottom = 0x7f050049;
        public static final int slide_out_to_top = 0x7f05004c;
    }

    public static final class attr {
        public static final int back_bg = 0x7f01007b;

        public static final int back_src = 0x7f01007c;

        public static final int canLoop = 0x7f010044;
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
        public static final int ptrAdapterViewBackground = 0x7f0100de;
        public static final int ptrAnimationStyle = 0x7f0100da;
        public static final int ptrDrawable = 0x7f0100d4;
        public static final int ptrDrawableBottom = 0x7f0100e0;
        public static final int ptrDrawableEnd = 0x7f0100d6;
        public static final int ptrDrawableStart = 0x7f0100d5;
        public static final int ptrDrawableTop = 0x7f0100df;
        public static final int ptrHeaderBackground = 0x7f0100cf;
        public static final int ptrHeaderSubTextColor = 0x7f0100d1;
        public static final int ptrHeaderTextAppearance = 0x7f0100d8;
        public static final int ptrHeaderTextColor = 0x7f0100d0;
        public static final int ptrListViewExtrasEnabled = 0x7f0100dc;
        public static final int ptrMode = 0x7f0100d2;
        public static final int ptrOverScroll = 0x7f0100d7;
        public static final int ptrRefreshableViewBackground = 0x7f0100ce;
        public static final int ptrRotateDrawableWhilePulling = 0x7f0100dd;
        public static final int ptrScrollingWhileRefreshingEnabled = 0x7f0100db;
        public static final int ptrShowIndicator = 0x7f0100d3;
        public static final int ptrSubHeaderTextAppearance = 0x7f0100d9;
        public static final int right_button_bg = 0x7f010086;
        /**
         * 文字
         */
        public static final int right_button_text = 0x7f010083;
        /**
         * 字体大小
         */
        public static final int right_button_text_size = 0x7f010084;
        /**
         * 字体颜色
         */
        public static final int right_button_text_color = 0x7f010085;
        public static final int right_button_text2 = 0x7f010089;
        public static final int right_button_two_bg = 0x7f01008a;
        public static final int right_icon = 0x7f010081;
        /**
         * 右侧图标按钮背景
         */
        public static final int right_src = 0x7f010082;
        public static final int shadow_position = 0x7f0100f0;
        public static final int show_back = 0x7f01007a;
        /**
         * 显示右侧文字
         */
        public static final int show_right_button = 0x7f010087;
        public static final int show_right_button2 = 0x7f010088;
        public static final int show_right_icon = 0x7f010080;
        /**
         * 标题字体颜色
         */
        public static final int title_color = 0x7f01007e;
        public static final int title_name = 0x7f01007d;
        /**
         * 标题字体大小
         */
        public static final int title_size = 0x7f01007f;
    }

    public static final class color {
        public static final int bantranspant = 0x7f0c0021;
        public static final int color0d95c = 0x7f0c005a;
        public static final int color158b3d = 0x7f0c005b;
        public static final int color1a1a1a = 0x7f0c005c;
        public static final int color1fb156 = 0x7f0c005d;
        public static final int color26ef6a = 0x7f0c005e;
        public static final int color323232 = 0x7f0c005f;
        public static final int color333333 = 0x7f0c0060;
        public static final int color3d3d3d = 0x7f0c0061;
        public static final int color515151 = 0x7f0c0062;
        public static final int color5414e = 0x7f0c0063;
        public static final int color666666 = 0x7f0c0064;
        public static final int color6f6f6f = 0x7f0c0065;
        public static final int color878787 = 0x7f0c0066;
        public static final int color881fb156 = 0x7f0c0067;
        public static final int color999999 = 0x7f0c0068;
        public static final int colorAccent = 0x7f0c0069;
        public static final int colorPrimary = 0x7f0c006a;
        public static final int colorPrimaryDark = 0x7f0c006b;
        public static final int colorb4bec9 = 0x7f0c00b0;
        public static final int colordcdcdc = 0x7f0c00b1;
        public static final int colorddf5414e = 0x7f0c00b2;
        public static final int colore02030 = 0x7f0c00b3;
        public static final int colore4e4e4 = 0x7f0c00b4;
        public static final int colorfa6606 = 0x7f0c00b5;
        public static final int colorff2030 = 0x7f0c00b6;
        public static final int colorffffff = 0x7f0c00b7;
        public static final int f0f0f0 = 0x7f0c00cb;
        public static final int radiobutton_textcolor = 0x7f0c01a9;
        public static final int round_corner_progress_bar_background_default = 0x7f0c0153;
        public static final int round_corner_progress_bar_progress_default = 0x7f0c0154;
        public static final int round_corner_progress_bar_secondary_progress_default = 0x7f0c0155;
        public static final int title_line_color = 0x7f0c0177;
        public static final int transpant = 0x7f0c017f;
        public static final int wall1a1a1a = 0x7f0c0191;
        public static final int wall6e6e6e = 0x7f0c0192;
        public static final int wallet_878787 = 0x7f0c0193;
        public static final int wallet_ff2030 = 0x7f0c0194;
        public static final int wallet_fragement_bg = 0x7f0c0195;
        public static final int walletbantranspant = 0x7f0c0196;
        public static final int walltranspant = 0x7f0c0197;
    }

    public static final class dimen {
        public static final int header_footer_left_right_padding = 0x7f09009b;
        public static final int header_footer_top_bottom_padding = 0x7f09009c;
        public static final int indicator_corner_radius = 0x7f09009f;
        public static final int indicator_internal_padding = 0x7f0900a0;
        public static final int indicator_right_padding = 0x7f0900a1;
    }

    public static final class drawable {
        public static final int bg_dialog_left_white = 0x7f020055;
        public static final int bg_dialog_right_white = 0x7f020056;
        public static final int bg_round_white = 0x7f02006d;
        public static final int btn_click_baise = 0x7f0200ca;
        public static final int btn_finish = 0x7f0200f1;
        public static final int btn_not_available = 0x7f02012b;
        public static final int btn_play_def = 0x7f020140;
        public static final int btn_play_select = 0x7f020141;
        public static final int btn_style = 0x7f020167;
        public static final int btn_style_def = 0x7f020168;
        public static final int btn_style_false = 0x7f020169;
        public static final int btn_style_select = 0x7f02016a;
        public static final int btn_wallet_click_alarm_device = 0x7f02017b;
        public static final int btn_wallet_click_baise = 0x7f02017c;
        public static final int btn_wallet_click_green = 0x7f02017d;
        public static final int btn_wallet_sure = 0x7f02017e;
        public static final int btn_wuye_play_def = 0x7f02017f;
        public static final int btn_wuye_play_select = 0x7f020180;
        public static final int btn_wuye_wallet_style = 0x7f020181;
        public static final int button_style_play = 0x7f020195;
        public static final int checkbox_style = 0x7f0201c4;
        public static final int click_bg_baise = 0x7f0201d0;
        public static final int default_ptr_flip = 0x7f02022c;
        public static final int default_ptr_rotate = 0x7f02022d;
        public static final int ic_launcher = 0x7f02034d;
        public static final int indicator_arrow = 0x7f020632;
        public static final int indicator_bg_bottom = 0x7f020634;
        public static final int indicator_bg_top = 0x7f020635;
        public static final int load_failed = 0x7f0206a0;
        public static final int load_succeed = 0x7f0206a5;
        public static final int loading = 0x7f0206a6;
        public static final int loading_fail = 0x7f0206b1;
        public static final int loading_gif1 = 0x7f0206b2;
        public static final int loading_gif2 = 0x7f0206b3;
        public static final int loading_gif3 = 0x7f0206b4;
        public static final int loading_gif4 = 0x7f0206b5;
        public static final int progress_drawable_white = 0x7f020759;
        public static final int progressbar_html = 0x7f02075c;
        public static final int pull_icon_big = 0x7f02075f;
        public static final int pullup_icon_big = 0x7f020761;
        public static final int radiobutton_background = 0x7f020767;
        public static final int radiobutton_play_style = 0x7f020768;
        public static final int recharge_select_money_def = 0x7f020788;
        public static final int recharge_select_money_select = 0x7f020789;
        public static final int refresh_failed = 0x7f0207aa;
        public static final int refresh_succeed = 0x7f0207ab;
        public static final int refreshing = 0x7f0207ac;
        public static final int round_corner_progress_icon = 0x7f0207b4;
    }

    public static final class id {
        public static final int Llyt_include = 0x7f0d06d0;
        public static final int _100yuan = 0x7f0d032c;
        public static final int _10yuan = 0x7f0d0329;
        public static final int _20yuan = 0x7f0d032a;
        public static final int _500yuan = 0x7f0d032d;
        public static final int _50yuan = 0x7f0d032b;
        public static final int add_card = 0x7f0d043c;
        public static final int add_linear = 0x7f0d0439;
        public static final int badiobutton4 = 0x7f0d030c;
        public static final int bank_logo = 0x7f0d04f6;
        public static final int bankcard = 0x7f0d0435;
        public static final int both = 0x7f0d0035;
        public static final int btn_back = 0x7f0d00de;
        public static final int btn_next = 0x7f0d0068;
        public static final int btn_play = 0x7f0d0124;
        public static final int btn_remove = 0x7f0d0337;
        public static final int btn_unbundling = 0x7f0d0259;
        public static final int btn_withdrawals = 0x7f0d0461;
        public static final int can_crash = 0x7f0d0467;
        public static final int cancel = 0x7f0d0974;
        public static final int card_item_bg = 0x7f0d04f4;
        public static final int card_name = 0x7f0d04f7;
        public static final int card_number = 0x7f0d04f9;
        public static final int card_type = 0x7f0d04f8;
        public static final int cbLoopViewPager = 0x7f0d0653;
        public static final int cb_agreement = 0x7f0d006c;
        public static final int cb_item_tag = 0x7f0d0001;
        public static final int content = 0x7f0d082d;
        public static final int crash = 0x7f0d0463;
        public static final int custom = 0x7f0d0117;
        public static final int details = 0x7f0d0437;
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
        public static final int disabled = 0x7f0d0036;
        public static final int et_card_number = 0x7f0d0069;
        public static final int et_money = 0x7f0d0460;
        public static final int et_name = 0x7f0d0065;
        public static final int et_phone = 0x7f0d006a;
        public static final int et_shenfenzheng = 0x7f0d0066;
        public static final int fail_icon = 0x7f0d06d2;
        public static final int fl_inner = 0x7f0d0713;
        public static final int flip = 0x7f0d003c;
        public static final int forgetpass = 0x7f0d043f;
        public static final int giv_anim = 0x7f0d062a;
        public static final int gridview = 0x7f0d0005;
        public static final int head_view = 0x7f0d0629;
        public static final int icon1 = 0x7f0d0434;
        public static final int icon2 = 0x7f0d0436;
        public static final int icon3 = 0x7f0d0438;
        public static final int id_tv_loadingmsg = 0x7f0d0512;
        public static final int imageview2 = 0x7f0d0121;
        public static final int imageview3 = 0x7f0d011d;
        public static final int imageview4 = 0x7f0d030b;
        public static final int imageview5 = 0x7f0d030e;
        public static final int include_bank_logo = 0x7f0d04f5;
        public static final int iv_back = 0x7f0d0063;
        public static final int iv_bank = 0x7f0d045d;
        public static final int iv_progress_icon = 0x7f0d0698;
        public static final int layout_background = 0x7f0d0697;
        public static final int layout_progress = 0x7f0d0548;
        public static final int layout_progress_holder = 0x7f0d0699;
        public static final int layout_secondary_progress = 0x7f0d069a;
        public static final int linear_loading = 0x7f0d008a;
        public static final int listview = 0x7f0d00df;
        public static final int ll_car = 0x7f0d00d9;
        public static final int ll_false = 0x7f0d0440;
        public static final int ll_true = 0x7f0d043d;
        public static final int loPageTurningPoint = 0x7f0d0654;
        public static final int loading_icon = 0x7f0d06d1;
        public static final int loading_retry = 0x7f0d06d4;
        public static final int loading_tips = 0x7f0d06d3;
        public static final int loadmore_view = 0x7f0d06d5;
        public static final int loadstate_iv = 0x7f0d06d8;
        public static final int loadstate_tv = 0x7f0d06d7;
        public static final int manualOnly = 0x7f0d0037;
        public static final int modifypass = 0x7f0d043e;
        public static final int navbar_back = 0x7f0d0967;
        public static final int navbar_right_menu = 0x7f0d096a;
        public static final int navbar_right_menu2 = 0x7f0d0969;
        public static final int navbar_right_menu_icon = 0x7f0d096c;
        public static final int navbar_right_menu_icon2 = 0x7f0d096b;
        public static final int navbar_title = 0x7f0d0968;
        public static final int no_data = 0x7f0d00e0;
        public static final int only_balance = 0x7f0d0466;
        public static final int parkingpayment = 0x7f0d0465;
        public static final int pb_loading = 0x7f0d0048;
        public static final int propertypayment = 0x7f0d0464;
        public static final int pullDownFromTop = 0x7f0d0038;
        public static final int pullFromEnd = 0x7f0d0039;
        public static final int pullFromStart = 0x7f0d003a;
        public static final int pullUpFromBottom = 0x7f0d003b;
        public static final int pull_icon = 0x7f0d0718;
        public static final int pull_to_refresh_image = 0x7f0d0714;
        public static final int pull_to_refresh_progress = 0x7f0d0715;
        public static final int pull_to_refresh_sub_text = 0x7f0d0717;
        public static final int pull_to_refresh_text = 0x7f0d0716;
        public static final int pullup_icon = 0x7f0d06d6;
        public static final int rb_weichar = 0x7f0d011f;
        public static final int rb_zhifubao = 0x7f0d0123;
        public static final int recharge = 0x7f0d04f1;
        public static final int recharge_number = 0x7f0d04f3;
        public static final int recharge_time = 0x7f0d04f2;
        public static final int refill = 0x7f0d0433;
        public static final int refreshing_icon = 0x7f0d0719;
        public static final int relativelayout2 = 0x7f0d0120;
        public static final int relativelayout3 = 0x7f0d011c;
        public static final int relativelayout4 = 0x7f0d030a;
        public static final int relativelayout5 = 0x7f0d030d;
        public static final int rl_bank_select = 0x7f0d045c;
        public static final int rl_title = 0x7f0d0430;
        public static final int rl_top = 0x7f0d0062;
        public static final int rl_withdrawals_type = 0x7f0d045b;
        public static final int rotate = 0x7f0d003d;
        public static final int rotate_text = 0x7f0d051e;
        public static final int rotateloading = 0x7f0d051d;
        public static final int scrollview = 0x7f0d0010;
        public static final int set = 0x7f0d0431;
        public static final int state_iv = 0x7f0d071b;
        public static final int state_tv = 0x7f0d071a;
        public static final int submit = 0x7f0d0975;
        public static final int textview1 = 0x7f0d045e;
        public static final int tips = 0x7f0d043b;
        public static final int tipsphoto = 0x7f0d043a;
        public static final int title = 0x7f0d046c;
        public static final int title1 = 0x7f0d0064;
        public static final int title2 = 0x7f0d0067;
        public static final int title3 = 0x7f0d0257;
        public static final int tv_all_withdrawals = 0x7f0d045f;
        public static final int tv_balance = 0x7f0d00d5;
        public static final int tv_balance_address = 0x7f0d00db;
        public static final int tv_balance_beizhu = 0x7f0d00d8;
        public static final int tv_balance_car = 0x7f0d00da;
        public static final int tv_balance_enter_time = 0x7f0d00dc;
        public static final int tv_balance_exit_time = 0x7f0d00dd;
        public static final int tv_balance_number = 0x7f0d00d7;
        public static final int tv_balance_time = 0x7f0d00d6;
        public static final int tv_bank = 0x7f0d0255;
        public static final int tv_bank_name = 0x7f0d0256;
        public static final int tv_bank_phone = 0x7f0d0258;
        public static final int tv_cancel = 0x7f0d054f;
        public static final int tv_money = 0x7f0d00d3;
        public static final int tv_money_type = 0x7f0d00d4;
        public static final int tv_name = 0x7f0d0171;
        public static final int tv_obtain = 0x7f0d006b;
        public static final int tv_phone = 0x7f0d0336;
        public static final int tv_progress = 0x7f0d06c0;
        public static final int tv_shopping = 0x7f0d054e;
        public static final int tv_tingche = 0x7f0d054d;
        public static final int tv_title = 0x7f0d00a1;
        public static final int tv_type = 0x7f0d0269;
        public static final int tv_wuye = 0x7f0d054c;
        public static final int walletbalance = 0x7f0d0432;
        public static final int webview = 0x7f0d0012;
    }

    public static final class layout {
        public static final int activity_add_bank_card = 0x7f040002;
        public static final int activity_add_bank_card_two = 0x7f040003;
        public static final int activity_add_bank_card_verify = 0x7f040004;
        public static final int activity_balance_detailed = 0x7f04001d;
        public static final int activity_balancedetail = 0x7f04001e;
        public static final int activity_mycard_detailed = 0x7f04006f;
        public static final int activity_recharge = 0x7f04009d;
        public static final int activity_remove_bank_card = 0x7f0400a0;
        public static final int activity_verify_identity = 0x7f0400e5;
        public static final int activity_wallet_index = 0x7f0400ef;
        public static final int activity_wallet_mycard = 0x7f0400f0;
        public static final int activity_wallet_setting = 0x7f0400f1;
        public static final int activity_web = 0x7f0400f6;
        public static final int activity_withdrawals = 0x7f0400fa;
        public static final int activity_zst_index = 0x7f0400ff;
        public static final int adapter_wallet_balancedetail = 0x7f04013b;
        public static final int adapter_wallet_mycard = 0x7f04013c;
        public static final int dialog_common_loading = 0x7f04014f;
        public static final int dialog_common_show = 0x7f040150;
        public static final int dialog_withdrawals_type = 0x7f040168;
        public static final int gif_headview = 0x7f0401c6;
        public static final int include_viewpager = 0x7f0401d6;
        public static final int layout_icon_round_corner_progress_bar = 0x7f0401f4;
        public static final int layout_round_corner_progress_bar = 0x7f040200;
        public static final int layout_text_round_corner_progress_bar = 0x7f040201;
        public static final int listview = 0x7f040207;
        public static final int load_inside = 0x7f040209;
        public static final int load_more = 0x7f04020a;
        public static final int pull_to_refresh_header_horizontal = 0x7f04021d;
        public static final int pull_to_refresh_header_vertical = 0x7f04021e;
        public static final int refresh_head = 0x7f04021f;
        public static final int view_title = 0x7f040327;
        public static final int wallet_commom_dialog = 0x7f04032b;
        public static final int wallet_dialog = 0x7f04032c;
    }

    public static final class mipmap {
        public static final int add_card_btn_bg = 0x7f030000;
        public static final int banner_card = 0x7f030001;
        public static final int banner_cash = 0x7f030002;
        public static final int bg_gongshang = 0x7f030003;
        public static final int bg_guangda = 0x7f030004;
        public static final int bg_guangdongfazhang = 0x7f030005;
        public static final int bg_jianshe = 0x7f030006;
        public static final int bg_jiaotong = 0x7f030007;
        public static final int bg_mianyang = 0x7f030008;
        public static final int bg_mingsheng = 0x7f030009;
        public static final int bg_nanchang = 0x7f03000a;
        public static final int bg_ningbo = 0x7f03000b;
        public static final int bg_nongxing = 0x7f03000c;
        public static final int bg_nongye = 0x7f03000d;
        public static final int bg_pingan = 0x7f03000e;
        public static final int bg_pufa = 0x7f03000f;
        public static final int bg_shanghai = 0x7f030010;
        public static final int bg_shengfazhang = 0x7f030011;
        public static final int bg_xingye = 0x7f030012;
        public static final int bg_youzhen = 0x7f030013;
        public static final int btn_agreement_nor = 0x7f030014;
        public static final int btn_agreement_p = 0x7f030015;
        public static final int btn_choice_dis = 0x7f030016;
        public static final int btn_choice_nor = 0x7f030017;
        public static final int btn_choice_sel = 0x7f030018;
        public static final int btn_more = 0x7f030019;
        public static final int btn_return = 0x7f03001a;
        public static final int btn_set = 0x7f03001b;
        public static final int circle_bg = 0x7f03001c;
        public static final int dialog_loading = 0x7f03001d;
        public static final int ic_launcher = 0x7f03001e;
        public static final int ic_launcher_round = 0x7f03001f;
        public static final int ic_loading_bg = 0x7f030020;
        public static final int ic_loading_white_01 = 0x7f030021;
        public static final int ic_loading_white_02 = 0x7f030022;
        public static final int ic_loading_white_03 = 0x7f030023;
        public static final int ic_loading_white_04 = 0x7f030024;
        public static final int ic_loading_white_05 = 0x7f030025;
        public static final int ic_loading_white_06 = 0x7f030026;
        public static final int ic_loading_white_07 = 0x7f030027;
        public static final int ic_loading_white_08 = 0x7f030028;
        public static final int ic_loading_white_09 = 0x7f030029;
        public static final int ic_loading_white_10 = 0x7f03002a;
        public static final int ic_loading_white_11 = 0x7f03002b;
        public static final int ic_loading_white_12 = 0x7f03002c;
        public static final int icon_add = 0x7f03002d;
        public static final int icon_addcard = 0x7f03002e;
        public static final int icon_alipay_dis = 0x7f03002f;
        public static final int icon_alipay_nor = 0x7f030030;
        public static final int icon_balance = 0x7f030031;
        public static final int icon_balance_dis = 0x7f030032;
        public static final int icon_balance_nor = 0x7f030033;
        public static final int icon_bank0_huaxia = 0x7f030034;
        public static final int icon_bank_anwei = 0x7f030035;
        public static final int icon_bank_china = 0x7f030036;
        public static final int icon_bank_chuxu = 0x7f030037;
        public static final int icon_bank_dalian = 0x7f030038;
        public static final int icon_bank_dis = 0x7f030039;
        public static final int icon_bank_dongguan = 0x7f03003a;
        public static final int icon_bank_fazhang = 0x7f03003b;
        public static final int icon_bank_gongshang = 0x7f03003c;
        public static final int icon_bank_guangda = 0x7f03003d;
        public static final int icon_bank_guangdongfazhang = 0x7f03003e;
        public static final int icon_bank_guiyang = 0x7f03003f;
        public static final int icon_bank_jianshe = 0x7f030040;
        public static final int icon_bank_jiaotong = 0x7f030041;
        public static final int icon_bank_mianyang = 0x7f030042;
        public static final int icon_bank_mingsheng = 0x7f030043;
        public static final int icon_bank_nanchang = 0x7f030044;
        public static final int icon_bank_nanjing = 0x7f030045;
        public static final int icon_bank_ningbo = 0x7f030046;
        public static final int icon_bank_nongxing = 0x7f030047;
        public static final int icon_bank_nongye = 0x7f030048;
        public static final int icon_bank_nor = 0x7f030049;
        public static final int icon_bank_pingan = 0x7f03004a;
        public static final int icon_bank_pufa = 0x7f03004b;
        public static final int icon_bank_shandong = 0x7f03004c;
        public static final int icon_bank_shanghai = 0x7f03004d;
        public static final int icon_bank_shengfazhang = 0x7f03004e;
        public static final int icon_bank_xingye = 0x7f03004f;
        public static final int icon_bank_zhaoshang = 0x7f030050;
        public static final int icon_bank_zhongxing = 0x7f030051;
        public static final int icon_but_back_def = 0x7f030052;
        public static final int icon_card = 0x7f030053;
        public static final int icon_recharge = 0x7f030054;
        public static final int icon_waleet_back_def = 0x7f030055;
        public static final int icon_wallet_more = 0x7f030056;
        public static final int icon_weixing_dis = 0x7f030057;
        public static final int icon_weixing_nor = 0x7f030058;
        public static final int img_bankcard = 0x7f030059;
        public static final int no_money_record = 0x7f03005a;
        public static final int purse_bg = 0x7f03005b;
        public static final int zst_wallet_bg = 0x7f03005c;
    }

    public static final class string {
        public static final int Balance = 0x7f080191;
        public static final int Cunchuka = 0x7f080193;
        public static final int Gongshangyinhang = 0x7f080195;
        public static final int MyWallet = 0x7f080198;
        public static final int Translate = 0x7f08019d;
        public static final int WalletMyCard = 0x7f08019e;
        public static final int _100yuan = 0x7f08019f;
        public static final int _10yuan = 0x7f0801a0;
        public static final int _20yuan = 0x7f0801a1;
        public static final int _2356 = 0x7f0801a2;
        public static final int _500yuan = 0x7f0801a3;
        public static final int _50yuan = 0x7f0801a4;
        public static final int add_bank_card = 0x7f0801b3;
        public static final int addcard = 0x7f0801be;
        public static final int all_withdrawals = 0x7f0801df;
        public static final int amount_of_money = 0x7f0801e1;
        public static final int anquanbaozhang = 0x7f0801e2;
        public static final int app_name = 0x7f08012b;
        public static final int balance_detailed = 0x7f0801f0;
        public static final int balance_payment = 0x7f0801f1;
        public static final int bank = 0x7f0801f3;
        public static final int bank_input_phone = 0x7f0801f4;
        public static final int bank_name = 0x7f0801f5;
        public static final int car_number = 0x7f080209;
        public static final int card_number = 0x7f08020a;
        public static final int choose_payment_method = 0x7f080218;
        public static final int custom_input = 0x7f080243;
        public static final int daijiesuan = 0x7f080248;
        public static final int dangqian = 0x7f080003;
        public static final int enter_time = 0x7f080279;
        public static final int exit_time = 0x7f080288;
        public static final int gengkuaijie = 0x7f0802a4;
        public static final int gongshang_bank_card = 0x7f0802ab;
        public static final int input_card = 0x7f0802de;
        public static final int input_id = 0x7f0802e4;
        public static final int input_name = 0x7f0802e5;
        public static final int input_phone = 0x7f0802e7;
        public static final int input_verification_code = 0x7f0802ef;
        public static final int jinbi_play = 0x7f080310;
        public static final int ketixian = 0x7f080313;
        public static final int load_fail = 0x7f08032f;
        public static final int load_succeed = 0x7f080331;
        public static final int loading = 0x7f080332;
        public static final int new_play = 0x7f080379;
        public static final int next = 0x7f08037b;
        public static final int order_number = 0x7f0803a6;
        public static final int parking_lot = 0x7f0803aa;
        public static final int payment_method = 0x7f0803ad;
        public static final int payment_type = 0x7f0803af;
        public static final int phone = 0x7f0803be;
        public static final int play_ok = 0x7f0803cc;
        public static final int play_prompt = 0x7f0803cd;
        public static final int pull_to_refresh = 0x7f0803e2;
        public static final int pull_to_refresh_from_bottom_pull_label = 0x7f08005c;
        public static final int pull_to_refresh_from_bottom_refreshing_label = 0x7f08005d;
        public static final int pull_to_refresh_from_bottom_release_label = 0x7f08005e;
        public static final int pull_to_refresh_pull_label = 0x7f080000;
        public static final int pull_to_refresh_refreshing_label = 0x7f080001;
        public static final int pull_to_refresh_release_label = 0x7f080002;
        public static final int pullup_to_load = 0x7f0803e6;
        public static final int qingshouhou = 0x7f080004;
        public static final int recharge = 0x7f0803f7;
        public static final int recharge_time = 0x7f0803f8;
        public static final int recharge_type = 0x7f0803f9;
        public static final int refill = 0x7f0803fd;
        public static final int refresh_fail = 0x7f0803fe;
        public static final int refresh_succeed = 0x7f080400;
        public static final int refreshing = 0x7f080401;
        public static final int regain = 0x7f080402;
        public static final int release_to_load = 0x7f080409;
        public static final int release_to_refresh = 0x7f08040a;
        public static final int remark = 0x7f08040b;
        public static final int reserve_phone = 0x7f080415;
        public static final int retry = 0x7f080005;
        public static final int select_recharge_amount = 0x7f080437;
        public static final int shangchengshouyi = 0x7f08044d;
        public static final int shenfenz = 0x7f08045f;
        public static final int start_add = 0x7f08061b;
        public static final int suijinum = 0x7f080623;
        public static final int time = 0x7f08062f;
        public static final int tingchejiaofei = 0x7f080633;
        public static final int unbound = 0x7f08068b;
        public static final int verification_code = 0x7f080699;
        public static final int verify_identity = 0x7f08069a;
        public static final int wallet_name = 0x7f0806ba;
        public static final int wallet_prompt = 0x7f0806bb;
        public static final int wallet_prompt1 = 0x7f0806bc;
        public static final int walletset = 0x7f0806bd;
        public static final int walletyue = 0x7f0806be;
        public static final int weichar_play = 0x7f0806c7;
        public static final int withdrawals = 0x7f0806ce;
        public static final int withdrawals_money = 0x7f0806cf;
        public static final int withdrawals_ok = 0x7f0806d0;
        public static final int withdrawals_type = 0x7f0806d1;
        public static final int wuye_pay = 0x7f0806d4;
        public static final int wuyejiaofei = 0x7f0806d5;
        public static final int zhengzainulijiazai = 0x7f08005b;
        public static final int zhifubao_play = 0x7f0806ec;
    }

    public static final class style {
        public static final int AppBaseTheme = 0x7f0a0001;
        public static final int AppTheme = 0x7f0a0011;
        public static final int BaseDialog = 0x7f0a0012;
        /**
         * 对话框
         */
        public static final int dialog = 0x7f0a004f;
        public static final int dialogstyle = 0x7f0a0051;
        public static final int my_dialog = 0x7f0a0064;
        public static final int progress_dialog = 0x7f0a006f;
        public static final int progress_horizontal = 0x7f0a0070;
        public static final int wallet_common_line = 0x7f0a008a;
        public static final int Theme_Light_FullScreenDialogAct = 0x7f0a0030;
    }

    public static final class styleable {
        public static final int[] ConvenientBanner = {
                0x7f010044
        };
        /**
         * Supports loop or no loop.
         */
        public static final int ConvenientBanner_canLoop = 0;
        public static final int[] CradleBall = {0x7f010045};
        public static final int CradleBall_cradle_ball_color = 0;
        /**
         * 标题栏公用控件
         */
        public static final int[] ITitleBar = {
                0x7f01007a, 0x7f01007b, 0x7f01007c, 0x7f01007d,
                0x7f01007e, 0x7f01007f, 0x7f010080, 0x7f010081,
                0x7f010082, 0x7f010083, 0x7f010084, 0x7f010085,
                0x7f010086, 0x7f010087, 0x7f010088, 0x7f010089,
                0x7f01008a
        };
        public static final int ITitleBar_show_back = 0;
        public static final int ITitleBar_back_bg = 1;
        public static final int ITitleBar_back_src = 2;
        /**
         * 标题
         */
        public static final int ITitleBar_title_name = 3;
        /**
         * 标题字体颜色
         */
        public static final int ITitleBar_title_color = 4;
        /**
         * 标题字体大小
         */
        public static final int ITitleBar_title_size = 5;
        /**
         * 显示右侧图标
         */
        public static final int ITitleBar_show_right_icon = 6;
        public static final int ITitleBar_right_icon = 7;
        /**
         * 右侧图标按钮背景
         */
        public static final int ITitleBar_right_src = 8;
        /**
         * 文字
         */
        public static final int ITitleBar_right_button_text = 9;
        /**
         * 字体大小
         */
        public static final int ITitleBar_right_button_text_size = 10;
        /**
         * 字体颜色
         */
        public static final int ITitleBar_right_button_text_color = 11;
        public static final int ITitleBar_right_button_bg = 12;
        /**
         * 显示右侧文字
         */
        public static final int ITitleBar_show_right_button = 13;
        public static final int ITitleBar_show_right_button2 = 14;
        public static final int ITitleBar_right_button_text2 = 15;
        public static final int ITitleBar_right_button_two_bg = 16;
        public static final int[] IconRoundCornerProgress = {
                0x7f01008b, 0x7f01008c, 0x7f01008d, 0x7f01008e,
                0x7f01008f, 0x7f010090, 0x7f010091, 0x7f010092,
                0x7f010093, 0x7f010094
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
        public static final int[] PullToRefresh = {
                0x7f0100ce, 0x7f0100cf, 0x7f0100d0, 0x7f0100d1,
                0x7f0100d2, 0x7f0100d3, 0x7f0100d4, 0x7f0100d5,
                0x7f0100d6, 0x7f0100d7, 0x7f0100d8, 0x7f0100d9,
                0x7f0100da, 0x7f0100db, 0x7f0100dc, 0x7f0100dd,
                0x7f0100de, 0x7f0100df, 0x7f0100e0
        };
        public static final int PullToRefresh_ptrAdapterViewBackground = 16;
        public static final int PullToRefresh_ptrAnimationStyle = 12;
        public static final int PullToRefresh_ptrDrawable = 6;
        public static final int PullToRefresh_ptrDrawableBottom = 18;
        /**
         * Drawable to show in the End Loading Layout.
         */
        public static final int PullToRefresh_ptrDrawableEnd = 8;
        public static final int PullToRefresh_ptrDrawableStart = 7;
        public static final int PullToRefresh_ptrDrawableTop = 17;
        /**
         * Pull Refresh header background.
         */
        public static final int PullToRefresh_ptrHeaderBackground = 1;
        /**
         * Pull Refresh header sub text color.
         */
        public static final int PullToRefresh_ptrHeaderSubTextColor = 3;
        public static final int PullToRefresh_ptrHeaderTextAppearance = 10;
        public static final int PullToRefresh_ptrHeaderTextColor = 2;
        public static final int PullToRefresh_ptrListViewExtrasEnabled = 14;
        public static final int PullToRefresh_ptrMode = 4;
        public static final int PullToRefresh_ptrOverScroll = 9;
        public static final int PullToRefresh_ptrRefreshableViewBackground = 0;
        public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 15;
        public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 13;
        public static final int PullToRefresh_ptrShowIndicator = 5;
        public static final int PullToRefresh_ptrSubHeaderTextAppearance = 11;
        public static final int[] RotateLoading = {
                0x7f0100ee, 0x7f0100ef, 0x7f0100f0, 0x7f0100f1
        };
        public static final int RotateLoading_loading_color = 1;
        public static final int RotateLoading_loading_speed = 3;
        public static final int RotateLoading_loading_width = 0;
        public static final int RotateLoading_shadow_position = 2;
        public static final int[] RoundCornerProgress = {
                0x7f0100f2, 0x7f0100f3, 0x7f0100f4, 0x7f0100f5,
                0x7f0100f6, 0x7f0100f7, 0x7f0100f8, 0x7f0100f9,
                0x7f0100fa
        };
        public static final int RoundCornerProgress_rcBackgroundColor = 8;
        /**
         * 背景中的中间区域的内边距
         */
        public static final int RoundCornerProgress_rcBackgroundPadding = 4;
        public static final int RoundCornerProgress_rcMax = 2;
        /**
         * 当前进度
         */
        public static final int RoundCornerProgress_rcProgress = 1;
        public static final int RoundCornerProgress_rcProgressColor = 6;
        public static final int RoundCornerProgress_rcRadius = 5;
        /**
         * 是否倒退
         */
        public static final int RoundCornerProgress_rcReverse = 0;
        public static final int RoundCornerProgress_rcSecondaryProgress = 3;
        public static final int RoundCornerProgress_rcSecondaryProgressColor = 7;
        public static final int[] TextRoundCornerProgress = {
                0x7f010116, 0x7f010117, 0x7f010118, 0x7f010119
        };
        /**
         * 文字显示的设置
         */
        public static final int TextRoundCornerProgress_rcTextProgressColor = 0;
        public static final int TextRoundCornerProgress_rcTextProgressMargin = 2;
        public static final int TextRoundCornerProgress_rcTextProgressSize = 1;
        public static final int TextRoundCornerProgress_rcTextProgress = 3;
    }
}
