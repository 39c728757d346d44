package com.alipay.sdk;

public final class R {
    private R() {}

    public static final class attr {
        private attr() {}
        public static final int alpha = 2130837543;
        public static final int font = 2130837693;
        public static final int fontProviderAuthority = 2130837695;
        public static final int fontProviderCerts = 2130837696;
        public static final int fontProviderFetchStrategy = 2130837697;
        public static final int fontProviderFetchTimeout = 2130837698;
        public static final int fontProviderPackage = 2130837699;
        public static final int fontProviderQuery = 2130837700;
        public static final int fontStyle = 2130837701;
        public static final int fontVariationSettings = 2130837702;
        public static final int fontWeight = 2130837703;
        public static final int ttcIndex = 2130837958;
    }

    public static final class color {
        private color() {}
        public static final int notification_action_color_filter = 2130968653;
        public static final int notification_icon_bg_color = 2130968654;
        public static final int ripple_material_light = 2130968665;
        public static final int secondary_text_default_material_light = 2130968667;
    }

    public static final class dimen {
        private dimen() {}
        public static final int compat_button_inset_horizontal_material = 2131034190;
        public static final int compat_button_inset_vertical_material = 2131034191;
        public static final int compat_button_padding_horizontal_material = 2131034192;
        public static final int compat_button_padding_vertical_material = 2131034193;
        public static final int compat_control_corner_material = 2131034194;
        public static final int compat_notification_large_icon_max_height = 2131034195;
        public static final int compat_notification_large_icon_max_width = 2131034196;
        public static final int notification_action_icon_size = 2131034219;
        public static final int notification_action_text_size = 2131034220;
        public static final int notification_big_circle_margin = 2131034221;
        public static final int notification_content_margin_start = 2131034222;
        public static final int notification_large_icon_height = 2131034223;
        public static final int notification_large_icon_width = 2131034224;
        public static final int notification_main_column_padding_top = 2131034225;
        public static final int notification_media_narrow_margin = 2131034226;
        public static final int notification_right_icon_size = 2131034227;
        public static final int notification_right_side_padding_top = 2131034228;
        public static final int notification_small_icon_background_padding = 2131034229;
        public static final int notification_small_icon_size_as_large = 2131034230;
        public static final int notification_subtext_size = 2131034231;
        public static final int notification_top_pad = 2131034232;
        public static final int notification_top_pad_large_text = 2131034233;
    }

    public static final class drawable {
        private drawable() {}
        public static final int notification_action_background = 2131099748;
        public static final int notification_bg = 2131099749;
        public static final int notification_bg_low = 2131099750;
        public static final int notification_bg_low_normal = 2131099751;
        public static final int notification_bg_low_pressed = 2131099752;
        public static final int notification_bg_normal = 2131099753;
        public static final int notification_bg_normal_pressed = 2131099754;
        public static final int notification_icon_background = 2131099755;
        public static final int notification_template_icon_bg = 2131099756;
        public static final int notification_template_icon_low_bg = 2131099757;
        public static final int notification_tile_bg = 2131099758;
        public static final int notify_panel_notification_icon_bg = 2131099759;
    }

    public static final class id {
        private id() {}
        public static final int action_container = 2131165235;
        public static final int action_divider = 2131165237;
        public static final int action_image = 2131165238;
        public static final int action_text = 2131165244;
        public static final int actions = 2131165245;
        public static final int async = 2131165256;
        public static final int blocking = 2131165266;
        public static final int chronometer = 2131165291;
        public static final int forever = 2131165333;
        public static final int icon = 2131165344;
        public static final int icon_group = 2131165345;
        public static final int info = 2131165351;
        public static final int italic = 2131165359;
        public static final int line1 = 2131165366;
        public static final int line3 = 2131165367;
        public static final int normal = 2131165384;
        public static final int notification_background = 2131165385;
        public static final int notification_main_column = 2131165386;
        public static final int notification_main_column_container = 2131165387;
        public static final int right_icon = 2131165417;
        public static final int right_side = 2131165418;
        public static final int tag_transition_group = 2131165472;
        public static final int tag_unhandled_key_event_manager = 2131165473;
        public static final int tag_unhandled_key_listeners = 2131165474;
        public static final int text = 2131165476;
        public static final int text2 = 2131165477;
        public static final int time = 2131165485;
        public static final int title = 2131165488;
    }

    public static final class integer {
        private integer() {}
        public static final int status_bar_notification_info_maxnum = 2131230724;
    }

    public static final class layout {
        private layout() {}
        public static final int notification_action = 2131361821;
        public static final int notification_action_tombstone = 2131361822;
        public static final int notification_template_custom_big = 2131361823;
        public static final int notification_template_icon_group = 2131361824;
        public static final int notification_template_part_chronometer = 2131361825;
        public static final int notification_template_part_time = 2131361826;
    }

    public static final class string {
        private string() {}
        public static final int status_bar_notification_info_overflow = 2131492948;
    }

    public static final class style {
        private style() {}
        public static final int TextAppearance_Compat_Notification = 2131558638;
        public static final int TextAppearance_Compat_Notification_Info = 2131558639;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131558640;
        public static final int TextAppearance_Compat_Notification_Time = 2131558641;
        public static final int TextAppearance_Compat_Notification_Title = 2131558642;
        public static final int Widget_Compat_NotificationActionContainer = 2131558752;
        public static final int Widget_Compat_NotificationActionText = 2131558753;
    }
}
