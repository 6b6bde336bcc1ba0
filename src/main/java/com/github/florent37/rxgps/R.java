package com.github.florent37.rxgps;

public final class R {
    private R() {}

    public static final class attr {
        private attr() {}

        public static final int buttonSize = 2130968739;
        public static final int circleCrop = 2130968788;
        public static final int colorScheme = 2130968846;
        public static final int font = 2130969039;
        public static final int fontProviderAuthority = 2130969041;
        public static final int fontProviderCerts = 2130969042;
        public static final int fontProviderFetchStrategy = 2130969043;
        public static final int fontProviderFetchTimeout = 2130969044;
        public static final int fontProviderPackage = 2130969045;
        public static final int fontProviderQuery = 2130969046;
        public static final int fontStyle = 2130969048;
        public static final int fontWeight = 2130969050;
        public static final int imageAspectRatio = 2130969089;
        public static final int imageAspectRatioAdjust = 2130969090;
        public static final int scopeUris = 2130969400;
    }
    public static final class bool {
        private bool() {}

        public static final int abc_action_bar_embed_tabs = 2131034112;
    }
    public static final class color {
        private color() {}

        public static final int common_google_signin_btn_text_dark = 2131099726;
        public static final int common_google_signin_btn_text_dark_default = 2131099727;
        public static final int common_google_signin_btn_text_dark_disabled = 2131099728;
        public static final int common_google_signin_btn_text_dark_focused = 2131099729;
        public static final int common_google_signin_btn_text_dark_pressed = 2131099730;
        public static final int common_google_signin_btn_text_light = 2131099731;
        public static final int common_google_signin_btn_text_light_default = 2131099732;
        public static final int common_google_signin_btn_text_light_disabled = 2131099733;
        public static final int common_google_signin_btn_text_light_focused = 2131099734;
        public static final int common_google_signin_btn_text_light_pressed = 2131099735;
        public static final int common_google_signin_btn_tint = 2131099736;
        public static final int notification_action_color_filter = 2131100555;
        public static final int notification_icon_bg_color = 2131100556;
        public static final int notification_material_background_media_default_color = 2131100557;
        public static final int primary_text_default_material_dark = 2131100564;
        public static final int ripple_material_light = 2131100582;
        public static final int secondary_text_default_material_dark = 2131100584;
        public static final int secondary_text_default_material_light = 2131100585;
    }
    public static final class dimen {
        private dimen() {}

        public static final int compat_button_inset_horizontal_material = 2131166042;
        public static final int compat_button_inset_vertical_material = 2131166043;
        public static final int compat_button_padding_horizontal_material = 2131166044;
        public static final int compat_button_padding_vertical_material = 2131166045;
        public static final int compat_control_corner_material = 2131166046;
        public static final int notification_action_icon_size = 2131166557;
        public static final int notification_action_text_size = 2131166558;
        public static final int notification_big_circle_margin = 2131166559;
        public static final int notification_content_margin_start = 2131166560;
        public static final int notification_large_icon_height = 2131166561;
        public static final int notification_large_icon_width = 2131166562;
        public static final int notification_main_column_padding_top = 2131166563;
        public static final int notification_media_narrow_margin = 2131166564;
        public static final int notification_right_icon_size = 2131166565;
        public static final int notification_right_side_padding_top = 2131166566;
        public static final int notification_small_icon_background_padding = 2131166567;
        public static final int notification_small_icon_size_as_large = 2131166568;
        public static final int notification_subtext_size = 2131166569;
        public static final int notification_top_pad = 2131166570;
        public static final int notification_top_pad_large_text = 2131166571;
    }
    public static final class drawable {
        private drawable() {}

        public static final int common_full_open_on_phone = 2131230833;
        public static final int common_google_signin_btn_icon_dark = 2131230834;
        public static final int common_google_signin_btn_icon_dark_focused = 2131230835;
        public static final int common_google_signin_btn_icon_dark_normal = 2131230836;
        public static final int common_google_signin_btn_icon_dark_normal_background = 2131230837;
        public static final int common_google_signin_btn_icon_disabled = 2131230838;
        public static final int common_google_signin_btn_icon_light = 2131230839;
        public static final int common_google_signin_btn_icon_light_focused = 2131230840;
        public static final int common_google_signin_btn_icon_light_normal = 2131230841;
        public static final int common_google_signin_btn_icon_light_normal_background = 2131230842;
        public static final int common_google_signin_btn_text_dark = 2131230843;
        public static final int common_google_signin_btn_text_dark_focused = 2131230844;
        public static final int common_google_signin_btn_text_dark_normal = 2131230845;
        public static final int common_google_signin_btn_text_dark_normal_background = 2131230846;
        public static final int common_google_signin_btn_text_disabled = 2131230847;
        public static final int common_google_signin_btn_text_light = 2131230848;
        public static final int common_google_signin_btn_text_light_focused = 2131230849;
        public static final int common_google_signin_btn_text_light_normal = 2131230850;
        public static final int common_google_signin_btn_text_light_normal_background = 2131230851;
        public static final int googleg_disabled_color_18 = 2131230868;
        public static final int googleg_standard_color_18 = 2131230869;
        public static final int notification_action_background = 2131230992;
        public static final int notification_bg = 2131230993;
        public static final int notification_bg_low = 2131230994;
        public static final int notification_bg_low_normal = 2131230995;
        public static final int notification_bg_low_pressed = 2131230996;
        public static final int notification_bg_normal = 2131230997;
        public static final int notification_bg_normal_pressed = 2131230998;
        public static final int notification_icon_background = 2131230999;
        public static final int notification_template_icon_bg = 2131231000;
        public static final int notification_template_icon_low_bg = 2131231001;
        public static final int notification_tile_bg = 2131231002;
        public static final int notify_panel_notification_icon_bg = 2131231003;
    }
    public static final class id {
        private id() {}

        public static final int action0 = 2131296319;
        public static final int action_container = 2131296330;
        public static final int action_divider = 2131296332;
        public static final int action_image = 2131296335;
        public static final int action_text = 2131296350;
        public static final int actions = 2131296354;
        public static final int adjust_height = 2131296359;
        public static final int adjust_width = 2131296360;
        public static final int async = 2131296376;
        public static final int auto = 2131296377;
        public static final int blocking = 2131296391;
        public static final int cancel_action = 2131296444;
        public static final int chronometer = 2131296470;
        public static final int dark = 2131296521;
        public static final int end_padder = 2131296602;
        public static final int forever = 2131296643;
        public static final int icon = 2131296687;
        public static final int icon_group = 2131296688;
        public static final int icon_only = 2131296689;
        public static final int info = 2131296700;
        public static final int italic = 2131296716;
        public static final int light = 2131296753;
        public static final int line1 = 2131296754;
        public static final int line3 = 2131296755;
        public static final int media_actions = 2131296804;
        public static final int none = 2131296896;
        public static final int normal = 2131296897;
        public static final int notification_background = 2131296899;
        public static final int notification_main_column = 2131296900;
        public static final int notification_main_column_container = 2131296901;
        public static final int right_icon = 2131297013;
        public static final int right_side = 2131297014;
        public static final int standard = 2131297107;
        public static final int status_bar_latest_event_content = 2131297116;
        public static final int text = 2131297160;
        public static final int text2 = 2131297161;
        public static final int time = 2131297179;
        public static final int title = 2131297191;
        public static final int wide = 2131297309;
    }
    public static final class integer {
        private integer() {}

        public static final int cancel_button_image_alpha = 2131361797;
        public static final int google_play_services_version = 2131361801;
        public static final int status_bar_notification_info_maxnum = 2131361848;
    }
    public static final class layout {
        private layout() {}

        public static final int notification_action = 2131493055;
        public static final int notification_action_tombstone = 2131493056;
        public static final int notification_media_action = 2131493057;
        public static final int notification_media_cancel_action = 2131493058;
        public static final int notification_template_big_media = 2131493059;
        public static final int notification_template_big_media_custom = 2131493060;
        public static final int notification_template_big_media_narrow = 2131493061;
        public static final int notification_template_big_media_narrow_custom = 2131493062;
        public static final int notification_template_custom_big = 2131493063;
        public static final int notification_template_icon_group = 2131493064;
        public static final int notification_template_lines_media = 2131493065;
        public static final int notification_template_media = 2131493066;
        public static final int notification_template_media_custom = 2131493067;
        public static final int notification_template_part_chronometer = 2131493068;
        public static final int notification_template_part_time = 2131493069;
    }
    public static final class string {
        private string() {}

        public static final int common_google_play_services_enable_button = 2131755111;
        public static final int common_google_play_services_enable_text = 2131755112;
        public static final int common_google_play_services_enable_title = 2131755113;
        public static final int common_google_play_services_install_button = 2131755114;
        public static final int common_google_play_services_install_text = 2131755115;
        public static final int common_google_play_services_install_title = 2131755116;
        public static final int common_google_play_services_notification_channel_name = 2131755117;
        public static final int common_google_play_services_notification_ticker = 2131755118;
        public static final int common_google_play_services_unknown_issue = 2131755119;
        public static final int common_google_play_services_unsupported_text = 2131755120;
        public static final int common_google_play_services_update_button = 2131755121;
        public static final int common_google_play_services_update_text = 2131755122;
        public static final int common_google_play_services_update_title = 2131755123;
        public static final int common_google_play_services_updating_text = 2131755124;
        public static final int common_google_play_services_wear_update_text = 2131755125;
        public static final int common_open_on_phone = 2131755126;
        public static final int common_signin_button_text = 2131755127;
        public static final int common_signin_button_text_long = 2131755128;
        public static final int status_bar_notification_info_overflow = 2131755538;
    }
    public static final class style {
        private style() {}

        public static final int TextAppearance_Compat_Notification = 2131820991;
        public static final int TextAppearance_Compat_Notification_Info = 2131820992;
        public static final int TextAppearance_Compat_Notification_Info_Media = 2131820993;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131820994;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131820995;
        public static final int TextAppearance_Compat_Notification_Media = 2131820996;
        public static final int TextAppearance_Compat_Notification_Time = 2131820997;
        public static final int TextAppearance_Compat_Notification_Time_Media = 2131820998;
        public static final int TextAppearance_Compat_Notification_Title = 2131820999;
        public static final int TextAppearance_Compat_Notification_Title_Media = 2131821000;
        public static final int Widget_Compat_NotificationActionContainer = 2131821347;
        public static final int Widget_Compat_NotificationActionText = 2131821348;
    }
    public static final class styleable {
        private styleable() {}

        public static final int[] FontFamily = { 2130969041, 2130969042, 2130969043, 2130969044, 2130969045, 2130969046, 2130969047 };
        public static final int[] FontFamilyFont = { 16844082, 16844083, 16844095, 16844143, 16844144, 2130969039, 2130969048, 2130969049, 2130969050, 2130969644 };
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontVariationSettings = 4;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_ttcIndex = 3;
        public static final int FontFamilyFont_font = 5;
        public static final int FontFamilyFont_fontStyle = 6;
        public static final int FontFamilyFont_fontVariationSettings = 7;
        public static final int FontFamilyFont_fontWeight = 8;
        public static final int FontFamilyFont_ttcIndex = 9;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int FontFamily_fontProviderSystemFontFamily = 6;
        public static final int[] LoadingImageView = { 2130968788, 2130969089, 2130969090 };
        public static final int LoadingImageView_circleCrop = 0;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 2;
        public static final int[] SignInButton = { 2130968739, 2130968846, 2130969400 };
        public static final int SignInButton_buttonSize = 0;
        public static final int SignInButton_colorScheme = 1;
        public static final int SignInButton_scopeUris = 2;
    }
}
