package android.arch.persistence.room.guava;

/**
 * Class containing resource IDs.
 */
@SuppressWarnings("all")
public final class R {
    private R() { }

    public static final class attr {
        private attr() { }

        @SuppressWarnings("hiding")
        public static final int font = 2130903289;

        @SuppressWarnings("hiding")
        public static final int fontProviderAuthority = 2130903291;

        @SuppressWarnings("hiding")
        public static final int fontProviderCerts = 2130903292;

        @SuppressWarnings("hiding")
        public static final int fontProviderFetchStrategy = 2130903293;

        @SuppressWarnings("hiding")
        public static final int fontProviderFetchTimeout = 2130903294;

        @SuppressWarnings("hiding")
        public static final int fontProviderPackage = 2130903295;

        @SuppressWarnings("hiding")
        public static final int fontProviderQuery = 2130903296;

        @SuppressWarnings("hiding")
        public static final int fontStyle = 2130903297;

        @SuppressWarnings("hiding")
        public static final int fontWeight = 2130903299;
    }

    public static final class bool {
        private bool() { }

        @SuppressWarnings("hiding")
        public static final int abc_action_bar_embed_tabs = 2130968576;
    }

    public static final class color {
        private color() { }

        @SuppressWarnings("hiding")
        public static final int notification_action_color_filter = 2131034242;

        @SuppressWarnings("hiding")
        public static final int notification_icon_bg_color = 2131034243;

        @SuppressWarnings("hiding")
        public static final int ripple_material_light = 2131034255;

        @SuppressWarnings("hiding")
        public static final int secondary_text_default_material_light = 2131034257;
    }

    public static final class dimen {
        private dimen() { }

        @SuppressWarnings("hiding")
        public static final int compat_button_inset_horizontal_material = 2131099729;

        @SuppressWarnings("hiding")
        public static final int compat_button_inset_vertical_material = 2131099730;

        @SuppressWarnings("hiding")
        public static final int compat_button_padding_horizontal_material = 2131099731;

        @SuppressWarnings("hiding")
        public static final int compat_button_padding_vertical_material = 2131099732;

        @SuppressWarnings("hiding")
        public static final int compat_control_corner_material = 2131099733;

        @SuppressWarnings("hiding")
        public static final int notification_action_icon_size = 2131099846;

        @SuppressWarnings("hiding")
        public static final int notification_action_text_size = 2131099847;

        @SuppressWarnings("hiding")
        public static final int notification_big_circle_margin = 2131099848;

        @SuppressWarnings("hiding")
        public static final int notification_content_margin_start = 2131099849;

        @SuppressWarnings("hiding")
        public static final int notification_large_icon_height = 2131099850;

        @SuppressWarnings("hiding")
        public static final int notification_large_icon_width = 2131099851;

        @SuppressWarnings("hiding")
        public static final int notification_main_column_padding_top = 2131099852;

        @SuppressWarnings("hiding")
        public static final int notification_media_narrow_margin = 2131099853;

        @SuppressWarnings("hiding")
        public static final int notification_right_icon_size = 2131099854;

        @SuppressWarnings("hiding")
        public static final int notification_right_side_padding_top = 2131099855;

        @SuppressWarnings("hiding")
        public static final int notification_small_icon_background_padding = 2131099856;

        @SuppressWarnings("hiding")
        public static final int notification_small_icon_size_as_large = 2131099857;

        @SuppressWarnings("hiding")
        public static final int notification_subtext_size = 2131099858;

        @SuppressWarnings("hiding")
        public static final int notification_top_pad = 2131099859;

        @SuppressWarnings("hiding")
        public static final int notification_top_pad_large_text = 2131099860;
    }

    public static final class drawable {
        private drawable() { }

        @SuppressWarnings("hiding")
        public static final int notification_action_background = 2131165409;

        @SuppressWarnings("hiding")
        public static final int notification_bg = 2131165410;

        @SuppressWarnings("hiding")
        public static final int notification_bg_low = 2131165411;

        @SuppressWarnings("hiding")
        public static final int notification_bg_low_normal = 2131165412;

        @SuppressWarnings("hiding")
        public static final int notification_bg_low_pressed = 2131165413;

        @SuppressWarnings("hiding")
        public static final int notification_bg_normal = 2131165414;

        @SuppressWarnings("hiding")
        public static final int notification_bg_normal_pressed = 2131165415;

        @SuppressWarnings("hiding")
        public static final int notification_icon_background = 2131165416;

        @SuppressWarnings("hiding")
        public static final int notification_template_icon_bg = 2131165417;

        @SuppressWarnings("hiding")
        public static final int notification_template_icon_low_bg = 2131165418;

        @SuppressWarnings("hiding")
        public static final int notification_tile_bg = 2131165419;

        @SuppressWarnings("hiding")
        public static final int notify_panel_notification_icon_bg = 2131165420;
    }

    public static final class id {
        private id() { }

        @SuppressWarnings("hiding")
        public static final int action_container = 2131296270;

        @SuppressWarnings("hiding")
        public static final int action_divider = 2131296272;

        @SuppressWarnings("hiding")
        public static final int action_image = 2131296273;

        @SuppressWarnings("hiding")
        public static final int action_text = 2131296279;

        @SuppressWarnings("hiding")
        public static final int actions = 2131296280;

        @SuppressWarnings("hiding")
        public static final int async = 2131296291;

        @SuppressWarnings("hiding")
        public static final int blocking = 2131296297;

        @SuppressWarnings("hiding")
        public static final int chronometer = 2131296318;

        @SuppressWarnings("hiding")
        public static final int forever = 2131296385;

        @SuppressWarnings("hiding")
        public static final int icon = 2131296400;

        @SuppressWarnings("hiding")
        public static final int icon_group = 2131296401;

        @SuppressWarnings("hiding")
        public static final int info = 2131296408;

        @SuppressWarnings("hiding")
        public static final int italic = 2131296411;

        @SuppressWarnings("hiding")
        public static final int line1 = 2131296429;

        @SuppressWarnings("hiding")
        public static final int line3 = 2131296430;

        @SuppressWarnings("hiding")
        public static final int normal = 2131296454;

        @SuppressWarnings("hiding")
        public static final int notification_background = 2131296455;

        @SuppressWarnings("hiding")
        public static final int notification_main_column = 2131296456;

        @SuppressWarnings("hiding")
        public static final int notification_main_column_container = 2131296457;

        @SuppressWarnings("hiding")
        public static final int right_icon = 2131296487;

        @SuppressWarnings("hiding")
        public static final int right_side = 2131296488;

        @SuppressWarnings("hiding")
        public static final int text = 2131296544;

        @SuppressWarnings("hiding")
        public static final int text2 = 2131296546;

        @SuppressWarnings("hiding")
        public static final int time = 2131296562;

        @SuppressWarnings("hiding")
        public static final int title = 2131296568;
    }

    public static final class integer {
        private integer() { }

        @SuppressWarnings("hiding")
        public static final int status_bar_notification_info_maxnum = 2131361807;
    }

    public static final class layout {
        private layout() { }

        @SuppressWarnings("hiding")
        public static final int notification_action = 2131492928;

        @SuppressWarnings("hiding")
        public static final int notification_action_tombstone = 2131492929;

        @SuppressWarnings("hiding")
        public static final int notification_template_custom_big = 2131492936;

        @SuppressWarnings("hiding")
        public static final int notification_template_icon_group = 2131492937;

        @SuppressWarnings("hiding")
        public static final int notification_template_part_chronometer = 2131492941;

        @SuppressWarnings("hiding")
        public static final int notification_template_part_time = 2131492942;
    }

    public static final class string {
        private string() { }

        @SuppressWarnings("hiding")
        public static final int status_bar_notification_info_overflow = 2131755113;
    }

    public static final class style {
        private style() { }

        @SuppressWarnings("hiding")
        public static final int TextAppearance_Compat_Notification = 2131820820;

        @SuppressWarnings("hiding")
        public static final int TextAppearance_Compat_Notification_Info = 2131820821;

        @SuppressWarnings("hiding")
        public static final int TextAppearance_Compat_Notification_Line2 = 2131820823;

        @SuppressWarnings("hiding")
        public static final int TextAppearance_Compat_Notification_Time = 2131820826;

        @SuppressWarnings("hiding")
        public static final int TextAppearance_Compat_Notification_Title = 2131820828;

        @SuppressWarnings("hiding")
        public static final int Widget_Compat_NotificationActionContainer = 2131820997;

        @SuppressWarnings("hiding")
        public static final int Widget_Compat_NotificationActionText = 2131820998;
    }

    public static final class styleable {
        private styleable() { }

        @SuppressWarnings("hiding")
        public static final int[] FontFamily = {2130903291, 2130903292, 2130903293, 2130903294, 2130903295, 2130903296};

        @SuppressWarnings("hiding")
        public static final int FontFamily_fontProviderAuthority = 0;

        @SuppressWarnings("hiding")
        public static final int FontFamily_fontProviderCerts = 1;

        @SuppressWarnings("hiding")
        public static final int FontFamily_fontProviderFetchStrategy = 2;

        @SuppressWarnings("hiding")
        public static final int FontFamily_fontProviderFetchTimeout = 3;

        @SuppressWarnings("hiding")
        public static final int FontFamily_fontProviderPackage = 4;

        @SuppressWarnings("hiding")
        public static final int FontFamily_fontProviderQuery = 5;

        @SuppressWarnings("hiding")
        public static final int[] FontFamilyFont = {16844082, 16844083, 16844095, 16844143, 16844144, 2130903289,
                2130903297, 2130903298, 2130903299, 2130903600};

        @SuppressWarnings("hiding")
        public static final int FontFamilyFont_android_font = 0;

        @SuppressWarnings("hiding")
        public static final int FontFamilyFont_android_fontStyle = 2;

        @SuppressWarnings("hiding")
        public static final int FontFamilyFont_android_fontVariationSettings = 4;

        @SuppressWarnings("hiding")
        public static final int FontFamilyFont_android_fontWeight = 1;

        @SuppressWarnings("hiding")
        public static final int FontFamilyFont_android_ttcIndex = 3;

        @SuppressWarnings("hiding")
        public static final int FontFamilyFont_font = 5;

        @SuppressWarnings("hiding")
        public static final int FontFamilyFont_fontStyle = 6;

        @SuppressWarnings("hiding")
        public static final int FontFamilyFont_fontVariationSettings = 7;

        @SuppressWarnings("hiding")
        public static final int FontFamilyFont_fontWeight = 8;

        @SuppressWarnings("hiding")
        public static final int FontFamilyFont_ttcIndex = 9;
    }
}
