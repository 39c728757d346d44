package xyz.tortenia.sdk.channel;

public final class R {
    private R() {}

    public static final class attr {
        public static final int alpha = 0x7f020027;
        public static final int font = 0x7f0200bd;
        public static final int fontProviderAuthority = 0x7f0200bf;
        public static final int fontProviderCerts = 0x7f0200c0;
        public static final int fontProviderFetchStrategy = 0x7f0200c1;
        public static final int fontProviderFetchTimeout = 0x7f0200c2;
        public static final int fontProviderPackage = 0x7f0200c3;
        public static final int fontProviderQuery = 0x7f0200c4;
        public static final int fontStyle = 0x7f0200c5;
        public static final int fontVariationSettings = 0x7f0200c6;
        public static final int fontWeight = 0x7f0200c7;
        public static final int ttcIndex = 0x7f0201c6;

        private attr() {}
    }

    public static final class color {
        public static final int bg_btn = 0x7f040021;
        public static final int bg_btn_click = 0x7f040022;
        public static final int bg_input_box = 0x7f040023;
        public static final int border_box = 0x7f040024;
        public static final int clickBtnColor = 0x7f04002d;
        public static final int color_primary = 0x7f04002e;
        public static final int color_primary_dark = 0x7f04002f;
        public static final int divider = 0x7f040034;
        public static final int font_default_btn = 0x7f040037;
        public static final int font_main = 0x7f040038;
        public static final int font_main_dark = 0x7f040039;
        public static final int font_main_light = 0x7f04003a;
        public static final int main = 0x7f04003f;
        public static final int main_dark = 0x7f040040;
        public static final int notification_action_color_filter = 0x7f04004d;
        public static final int notification_icon_bg_color = 0x7f04004e;
        public static final int payLineColor = 0x7f04004f;
        public static final int ripple_material_light = 0x7f040059;
        public static final int secondary_text_default_material_light = 0x7f04005b;
        public static final int titleColor = 0x7f040064;

        private color() {}
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 0x7f05004e;
        public static final int compat_button_inset_vertical_material = 0x7f05004f;
        public static final int compat_button_padding_horizontal_material = 0x7f050050;
        public static final int compat_button_padding_vertical_material = 0x7f050051;
        public static final int compat_control_corner_material = 0x7f050052;
        public static final int compat_notification_large_icon_max_height = 0x7f050053;
        public static final int compat_notification_large_icon_max_width = 0x7f050054;
        public static final int dialog_height = 0x7f050055;
        public static final int dialog_width = 0x7f050056;
        public static final int font12 = 0x7f05005c;
        public static final int font14 = 0x7f05005d;
        public static final int font15 = 0x7f05005e;
        public static final int font16 = 0x7f05005f;
        public static final int font18 = 0x7f050060;
        public static final int notification_action_icon_size = 0x7f05006b;
        public static final int notification_action_text_size = 0x7f05006c;
        public static final int notification_big_circle_margin = 0x7f05006d;
        public static final int notification_content_margin_start = 0x7f05006e;
        public static final int notification_large_icon_height = 0x7f05006f;
        public static final int notification_large_icon_width = 0x7f050070;
        public static final int notification_main_column_padding_top = 0x7f050071;
        public static final int notification_media_narrow_margin = 0x7f050072;
        public static final int notification_right_icon_size = 0x7f050073;
        public static final int notification_right_side_padding_top = 0x7f050074;
        public static final int notification_small_icon_background_padding = 0x7f050075;
        public static final int notification_small_icon_size_as_large = 0x7f050076;
        public static final int notification_subtext_size = 0x7f050077;
        public static final int notification_top_pad = 0x7f050078;
        public static final int notification_top_pad_large_text = 0x7f050079;
        public static final int unit10 = 0x7f050082;
        public static final int unit12 = 0x7f050083;
        public static final int unit14 = 0x7f050084;
        public static final int unit15 = 0x7f050085;
        public static final int unit16 = 0x7f050086;
        public static final int unit24 = 0x7f050087;
        public static final int unit28 = 0x7f050088;
        public static final int unit3 = 0x7f050089;
        public static final int unit32 = 0x7f05008a;
        public static final int unit36 = 0x7f05008b;
        public static final int unit42 = 0x7f05008c;
        public static final int unit48 = 0x7f05008d;
        public static final int unit8 = 0x7f05008e;

        private dimen() {}
    }

    public static final class drawable {
        public static final int editext_bg = 0x7f060060;
        public static final int login_button = 0x7f060063;
        public static final int notification_action_background = 0x7f060064;
        public static final int notification_bg = 0x7f060065;
        public static final int notification_bg_low = 0x7f060066;
        public static final int notification_bg_low_normal = 0x7f060067;
        public static final int notification_bg_low_pressed = 0x7f060068;
        public static final int notification_bg_normal = 0x7f060069;
        public static final int notification_bg_normal_pressed = 0x7f06006a;
        public static final int notification_icon_background = 0x7f06006b;
        public static final int notification_template_icon_bg = 0x7f06006c;
        public static final int notification_template_icon_low_bg = 0x7f06006d;
        public static final int notification_tile_bg = 0x7f06006e;
        public static final int notify_panel_notification_icon_bg = 0x7f06006f;
        public static final int retry_btn_default = 0x7f060070;
        public static final int retry_btn_press = 0x7f060071;
        public static final int retry_btn_selector = 0x7f060072;
        public static final int roundedbackground = 0x7f060073;
        public static final int selector_input_btn = 0x7f060074;
        public static final int selector_main_btn = 0x7f060075;
        public static final int selector_white_btn = 0x7f060076;
        public static final int shape_background = 0x7f060077;
        public static final int shape_border = 0x7f060078;
        public static final int shape_dialogtitlebg = 0x7f060079;
        public static final int shape_dialogviewbg = 0x7f06007a;
        public static final int shape_input = 0x7f06007b;
        public static final int shape_main_border = 0x7f06007c;
        public static final int shape_main_btn = 0x7f06007d;
        public static final int shape_main_btn_click = 0x7f06007e;
        public static final int weibosdk_common_shadow_top = 0x7f060081;
        public static final int weibosdk_empty_failed = 0x7f060082;

        private drawable() {}
    }

    public static final class id {
        public static final int action_container = 0x7f070033;
        public static final int action_divider = 0x7f070035;
        public static final int action_image = 0x7f070036;
        public static final int action_text = 0x7f07003c;
        public static final int actions = 0x7f07003d;
        public static final int addImage = 0x7f070040;
        public static final int agreeBtn = 0x7f070041;
        public static final int async = 0x7f070048;
        public static final int backBtn = 0x7f07004c;
        public static final int backViewid = 0x7f07004d;
        public static final int blocking = 0x7f070052;
        public static final int btn_back = 0x7f070055;
        public static final int btn_cancel = 0x7f070056;
        public static final int btn_close = 0x7f070057;
        public static final int btn_confirm = 0x7f070058;
        public static final int btn_forgot_password = 0x7f070059;
        public static final int btn_img = 0x7f07005a;
        public static final int btn_login = 0x7f07005b;
        public static final int btn_new_account = 0x7f07005c;
        public static final int btn_next = 0x7f07005d;
        public static final int btn_password_login = 0x7f07005e;
        public static final int btn_send_sms = 0x7f07005f;
        public static final int btn_sms = 0x7f070060;
        public static final int btn_switch_user = 0x7f070061;
        public static final int cancelBtn = 0x7f070064;
        public static final int chronometer = 0x7f07006b;
        public static final int code_textV = 0x7f07006c;
        public static final int conTextV = 0x7f07006e;
        public static final int confirmBtn = 0x7f07006f;
        public static final int contView = 0x7f070070;
        public static final int contentText = 0x7f070073;
        public static final int contentTextV = 0x7f070074;
        public static final int contentTextView = 0x7f070075;
        public static final int determine = 0x7f07007f;
        public static final int eText = 0x7f07008c;
        public static final int forever = 0x7f070095;
        public static final int goodsname = 0x7f070097;
        public static final int icon = 0x7f0700a0;
        public static final int icon_group = 0x7f0700a1;
        public static final int img_code = 0x7f0700a6;
        public static final int info = 0x7f0700a7;
        public static final int input_code = 0x7f0700a8;
        public static final int input_id_card = 0x7f0700a9;
        public static final int input_mobile = 0x7f0700aa;
        public static final int input_name = 0x7f0700ab;
        public static final int input_password = 0x7f0700ac;
        public static final int input_sms = 0x7f0700ad;
        public static final int italic = 0x7f0700af;
        public static final int kefuImage = 0x7f0700b3;
        public static final int line1 = 0x7f0700b6;
        public static final int line3 = 0x7f0700b7;
        public static final int lineV = 0x7f0700b8;
        public static final int list = 0x7f0700ba;
        public static final int listV = 0x7f0700bc;
        public static final int listView = 0x7f0700bd;
        public static final int loginTitle = 0x7f0700bf;
        public static final int loginlogoid = 0x7f0700c0;
        public static final int moneytextV = 0x7f0700c3;
        public static final int normal = 0x7f0700c8;
        public static final int notification_background = 0x7f0700c9;
        public static final int notification_main_column = 0x7f0700ca;
        public static final int notification_main_column_container = 0x7f0700cb;
        public static final int oncconView = 0x7f0700ce;
        public static final int onclineV = 0x7f0700cf;
        public static final int onctitleView = 0x7f0700d0;
        public static final int ordernumber = 0x7f0700d1;
        public static final int passwordBtn = 0x7f0700d6;
        public static final int pay_alipayBtn = 0x7f0700d9;
        public static final int pay_wechatBtn = 0x7f0700da;
        public static final int qq_logbtn = 0x7f0700e0;
        public static final int rView = 0x7f0700e1;
        public static final int redView = 0x7f0700e5;
        public static final int refuseBtn = 0x7f0700e6;
        public static final int right_icon = 0x7f0700e9;
        public static final int right_side = 0x7f0700ea;
        public static final int root = 0x7f0700eb;
        public static final int selectedImage = 0x7f0700fc;
        public static final int selectedImageBtn = 0x7f0700fd;
        public static final int serviceBtn = 0x7f0700fe;
        public static final int solveBtn = 0x7f070104;
        public static final int stateLabel = 0x7f070112;
        public static final int submitBtn = 0x7f070117;
        public static final int tagLabel = 0x7f07011a;
        public static final int tag_transition_group = 0x7f070120;
        public static final int tag_unhandled_key_event_manager = 0x7f070121;
        public static final int tag_unhandled_key_listeners = 0x7f070122;
        public static final int tagstring = 0x7f070123;
        public static final int text = 0x7f070124;
        public static final int text2 = 0x7f070125;
        public static final int textV = 0x7f070128;
        public static final int text_last_login = 0x7f070129;
        public static final int text_mobile = 0x7f07012a;
        public static final int text_notice = 0x7f07012b;
        public static final int threelineV = 0x7f07012c;
        public static final int time = 0x7f07012d;
        public static final int timeLabel = 0x7f07012e;
        public static final int titil = 0x7f07012f;
        public static final int title = 0x7f070130;
        public static final int titleBack = 0x7f070131;
        public static final int titleLabel = 0x7f070133;
        public static final int titleTextV = 0x7f070134;
        public static final int titleTextView = 0x7f070135;
        public static final int twoconView = 0x7f07013d;
        public static final int twolineV = 0x7f07013e;
        public static final int twotitleView = 0x7f07013f;
        public static final int typeBack = 0x7f070140;
        public static final int typeButton = 0x7f070141;
        public static final int view_content = 0x7f070147;
        public static final int view_img_code = 0x7f070148;
        public static final int view_mobile = 0x7f070149;
        public static final int webView = 0x7f07014b;
        public static final int weixin_logbtn = 0x7f07014c;

        private id() {}
    }

    public static final class integer {
        public static final int status_bar_notification_info_maxnum = 0x7f080004;

        private integer() {}
    }

    public static final class layout {
        public static final int notification_action = 0x7f0a001d;
        public static final int notification_action_tombstone = 0x7f0a001e;
        public static final int notification_template_custom_big = 0x7f0a001f;
        public static final int notification_template_icon_group = 0x7f0a0020;
        public static final int notification_template_part_chronometer = 0x7f0a0021;
        public static final int notification_template_part_time = 0x7f0a0022;
        public static final int official_customer_service = 0x7f0a0023;
        public static final int official_dialog_activationcode = 0x7f0a0024;
        public static final int official_dialog_confirmexitlayout = 0x7f0a0025;
        public static final int official_dialog_guest_notice = 0x7f0a0026;
        public static final int official_dialog_id_card = 0x7f0a0027;
        public static final int official_dialog_loading = 0x7f0a0028;
        public static final int official_dialog_logotitle = 0x7f0a0029;
        public static final int official_dialog_logtitle = 0x7f0a002a;
        public static final int official_dialog_mobile_login = 0x7f0a002b;
        public static final int official_dialog_myquestion = 0x7f0a002c;
        public static final int official_dialog_myquestionlist = 0x7f0a002d;
        public static final int official_dialog_pay = 0x7f0a002e;
        public static final int official_dialog_permissions = 0x7f0a002f;
        public static final int official_dialog_privacyagreement = 0x7f0a0030;
        public static final int official_dialog_privacyagreementrefuse = 0x7f0a0031;
        public static final int official_dialog_privacyagreementweb = 0x7f0a0032;
        public static final int official_dialog_prompt_text_layout = 0x7f0a0033;
        public static final int official_dialog_questiondetail = 0x7f0a0034;
        public static final int official_dialog_questiondetailitem = 0x7f0a0035;
        public static final int official_dialog_questionhomeitme = 0x7f0a0036;
        public static final int official_dialog_questionstypeitem = 0x7f0a0037;
        public static final int official_dialog_questionsystemdetail = 0x7f0a0038;
        public static final int official_dialog_questionsystemlist = 0x7f0a0039;
        public static final int official_dialog_quick_login = 0x7f0a003a;
        public static final int official_dialog_reset_password = 0x7f0a003b;
        public static final int official_dialog_select_mobile = 0x7f0a003c;
        public static final int official_dialog_sms_login = 0x7f0a003d;
        public static final int official_dialog_sms_notice = 0x7f0a003e;
        public static final int official_dialog_texttitle = 0x7f0a003f;
        public static final int official_dialog_title = 0x7f0a0040;
        public static final int official_dialog_top_tip = 0x7f0a0041;
        public static final int official_dialog_wallow_text = 0x7f0a0042;
        public static final int official_dialog_wx_web_pay = 0x7f0a0043;
        public static final int official_item_mobile = 0x7f0a0044;
        public static final int official_layout_id_card = 0x7f0a0045;
        public static final int official_layout_img_code = 0x7f0a0046;
        public static final int official_layout_mobile = 0x7f0a0047;
        public static final int official_layout_name = 0x7f0a0048;
        public static final int official_layout_password = 0x7f0a0049;
        public static final int official_layout_sms_code = 0x7f0a004a;
        public static final int official_pop_mobile = 0x7f0a004b;
        public static final int official_submit_questions = 0x7f0a004c;

        private layout() {}
    }

    public static final class mipmap {
        public static final int alipay_icon = 0x7f0b0000;
        public static final int btn_add = 0x7f0b0003;
        public static final int btn_back = 0x7f0b0004;
        public static final int btn_close = 0x7f0b0005;
        public static final int btn_pull_down = 0x7f0b0006;
        public static final int btn_pull_down_close = 0x7f0b0007;
        public static final int btn_pull_up = 0x7f0b0008;
        public static final int eye_invisible = 0x7f0b0009;
        public static final int eye_visible = 0x7f0b000a;
        public static final int pay_btn_back = 0x7f0b000d;
        public static final int pay_lineview = 0x7f0b000e;
        public static final int phone_grey = 0x7f0b000f;
        public static final int shizhixing_loginclose = 0x7f0b0010;
        public static final int shizixing_addimage = 0x7f0b0011;
        public static final int shizixing_deleteimage = 0x7f0b0012;
        public static final int shizixing_fanhui = 0x7f0b0013;
        public static final int shizixing_idicon = 0x7f0b0014;
        public static final int shizixing_jiantou = 0x7f0b0015;
        public static final int shizixing_login_down_mobile = 0x7f0b0016;
        public static final int shizixing_login_remove_mobile = 0x7f0b0017;
        public static final int shizixing_login_switch_account = 0x7f0b0018;
        public static final int shizixing_loginimagecode = 0x7f0b0019;
        public static final int shizixing_loginkey = 0x7f0b001a;
        public static final int shizixing_loginlogo = 0x7f0b001b;
        public static final int shizixing_loginname = 0x7f0b001c;
        public static final int shizixing_loginpassword = 0x7f0b001d;
        public static final int shizixing_loginshouji = 0x7f0b001e;
        public static final int shizixing_loginverificationcode = 0x7f0b001f;
        public static final int shizixing_myquestion = 0x7f0b0020;
        public static final int shizixing_submitquestion = 0x7f0b0021;
        public static final int shizixing_ustomerservice = 0x7f0b0022;
        public static final int shizixing_wode = 0x7f0b0023;
        public static final int szxqq_login = 0x7f0b0024;
        public static final int szxwechat_login = 0x7f0b0025;
        public static final int wechatpay_icon = 0x7f0b0026;

        private mipmap() {}
    }

    public static final class string {
        public static final int back = 0x7f0c001c;
        public static final int bind_not_now = 0x7f0c001d;
        public static final int bind_now = 0x7f0c001e;
        public static final int bind_success = 0x7f0c001f;
        public static final int cancel = 0x7f0c0020;
        public static final int close = 0x7f0c0021;
        public static final int confirm = 0x7f0c0022;
        public static final int date_colon = 0x7f0c0023;
        public static final int date_format_day = 0x7f0c0024;
        public static final int guest_not_pay = 0x7f0c0026;
        public static final int guest_user = 0x7f0c0027;
        public static final int id_card = 0x7f0c0028;
        public static final int id_card_bind = 0x7f0c0029;
        public static final int id_card_error = 0x7f0c002a;
        public static final int id_card_null = 0x7f0c002b;
        public static final int img_code = 0x7f0c002c;
        public static final int img_code_not_null = 0x7f0c002d;
        public static final int install_pay = 0x7f0c002e;
        public static final int install_pay_content = 0x7f0c002f;
        public static final int install_pay_latter = 0x7f0c0030;
        public static final int install_pay_now = 0x7f0c0031;
        public static final int login = 0x7f0c0032;
        public static final int login_mobile = 0x7f0c0033;
        public static final int login_qq = 0x7f0c0034;
        public static final int login_quick = 0x7f0c0035;
        public static final int login_wechat = 0x7f0c0036;
        public static final int logo = 0x7f0c0037;
        public static final int mobile_login_ing = 0x7f0c0038;
        public static final int mobile_number = 0x7f0c0039;
        public static final int name = 0x7f0c003a;
        public static final int name_null = 0x7f0c003b;
        public static final int next_step = 0x7f0c003c;
        public static final int other_login = 0x7f0c003d;
        public static final int password = 0x7f0c003e;
        public static final int password_length_error = 0x7f0c003f;
        public static final int password_login = 0x7f0c0040;
        public static final int password_not_null = 0x7f0c0041;
        public static final int pay_alipay = 0x7f0c0042;
        public static final int pay_line_view = 0x7f0c0043;
        public static final int pay_wechat = 0x7f0c0044;
        public static final int phone_error = 0x7f0c0045;
        public static final int phone_not_null = 0x7f0c0046;
        public static final int qq_user = 0x7f0c0047;
        public static final int reset_password = 0x7f0c0048;
        public static final int select_pay_way = 0x7f0c004a;
        public static final int sms_click = 0x7f0c004b;
        public static final int sms_click_again = 0x7f0c004c;
        public static final int sms_click_waiting = 0x7f0c004d;
        public static final int sms_code = 0x7f0c004e;
        public static final int sms_guest = 0x7f0c004f;
        public static final int sms_login = 0x7f0c0050;
        public static final int sms_not_null = 0x7f0c0051;
        public static final int sms_notice = 0x7f0c0052;
        public static final int sms_send = 0x7f0c0053;
        public static final int status_bar_notification_info_overflow = 0x7f0c0054;
        public static final int switch_user = 0x7f0c0055;
        public static final int test = 0x7f0c0056;
        public static final int use_new_account = 0x7f0c0057;
        public static final int wechat_not_install = 0x7f0c0058;
        public static final int wechat_pay_dismiss = 0x7f0c0059;
        public static final int wechat_pay_loading = 0x7f0c005a;
        public static final int wechat_plugin_install_failed = 0x7f0c005b;
        public static final int wechat_user = 0x7f0c005c;

        private string() {}
    }

    public static final class style {
        public static final int SDKTheme = 0x7f0d00bd;
        public static final int TextAppearance_Compat_Notification = 0x7f0d00ee;
        public static final int TextAppearance_Compat_Notification_Info = 0x7f0d00ef;
        public static final int TextAppearance_Compat_Notification_Line2 = 0x7f0d00f0;
        public static final int TextAppearance_Compat_Notification_Time = 0x7f0d00f1;
        public static final int TextAppearance_Compat_Notification_Title = 0x7f0d00f2;
        public static final int Widget_Compat_NotificationActionContainer = 0x7f0d0160;
        public static final int Widget_Compat_NotificationActionText = 0x7f0d0161;
        public static final int btnDefault = 0x7f0d0162;
        public static final int btnMain = 0x7f0d0163;
        public static final int btnMainBorder = 0x7f0d0164;
        public static final int btnNoPadding = 0x7f0d0165;
        public static final int dialogDefault = 0x7f0d0166;
        public static final int fillLine = 0x7f0d0167;
        public static final int fillNull = 0x7f0d0168;

        private style() {}
    }

    public static final class xml {
        public static final int edit_bg = 0x7f0e0000;
        public static final int file_paths = 0x7f0e0001;
        public static final int filepaths = 0x7f0e0002;
        public static final int network_security_config = 0x7f0e0003;

        private xml() {}
    }
}
