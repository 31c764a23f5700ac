package com.cocos.compat.common;

/**
 * Shared resource IDs.
 */
public final class R {

    private R() {}

    public static final class layout {
        public static int activity_splash = 0x7f0b001c;
        public static int activity_user_consent         = 0x7f0b001d;
        public static int activity_webview              = 0x7f0b001e;
        
        public static int banner_ad              = 0x7f0b001f;
        private layout() {}
    }

    public static final class id {
        public static int toolbar                  = 0x7f08011e;
        public static int progress_bar             = 0x7f0800cd;
        public static int webview                  = 0x7f080146;

        public static int title_text               = 0x7f08011c;
        public static int content_text             = 0x7f080066;
        public static int health_advice_title      = 0x7f080096;
        public static int game_advice_1            = 0x7f08008c;
        public static int game_advice_2            = 0x7f08008d;
        public static int game_advice_3            = 0x7f08008e;
        public static int game_advice_4            = 0x7f08008f;
        public static int user_agreement_link      = 0x7f080140;
        public static int agreement_separator      = 0x7f080042;
        public static int privacy_policy_link      = 0x7f0800cb;
        public static int copyright_label          = 0x7f080067;
        public static int copyright_owner          = 0x7f080068;
        public static int owner_text               = 0x7f0800c0;
        public static int software_copyright_label = 0x7f0800ee;
        public static int soft_copyright_number       = 0x7f0800ed;
        public static int agree_button             = 0x7f080041;
        public static int reject_button            = 0x7f0800d3;
        public static int consent_layout           = 0x7f080063;
        public static int age_rating_button        = 0x7f080040;
        public static int back_button              = 0x7f08004d;
        public static int splash_copyright         = 0x7f0800f1;
        public static int splash_progress          = 0x7f0800f3;
        public static int splash_logo              = 0x7f0800f2;

        /** Banner ad view id */
        public static int hw_banner_view           = 0x7f08009a;

        private id() {}
    }

    public static final class drawable {
        public static int logo                     = 0x7f070087;
        public static int slogan                   = 0x7f070096;
        public static int age                      = 0x7f07004f;
        public static int bg                       = 0x7f070050;
        /** Accept button background */
        public static int button_agree             = 0x7f07005d;
        /** Reject button background */
        public static int button_reject            = 0x7f07005e;
        /** Dialog background */
        public static int dialog_background        = 0x7f07005f;
        /** EMUI button state selector */
        public static int emui_button_select       = 0x7f070084;
        /** EMUI default button disabled state */
        public static int btn_default_disabled_emui = 0x7f070056;
        /** EMUI default button normal state */
        public static int btn_default_normal_emui  = 0x7f070057;
        /** EMUI default button pressed state */
        public static int btn_default_pressed_emui = 0x7f070058;
        /** Native flag background */
        public static int native_flag_rounded_corners_shape = 0x7f070089;
        /** Native button background */
        public static int native_button_rounded_corners_shape = 0x7f070088;
        /** WebView progress bar drawable */
        public static int webview_progress         = 0x7f070137;

        private drawable() {}
    }

    public static final class color {
        public static int loading_font         = 0x7f050036;
        public static int white                = 0x7f0500a8;
        public static int black                = 0x7f050022;
        public static int tran                 = 0x7f05005e;
        /** Agree button background color */
        public static int agree_button_bg      = 0x7f05001b;
        /** Reject button background color */
        public static int reject_button_bg     = 0x7f05004f;
        /** Consent dialog background color */
        public static int consent_dialog_bg    = 0x7f05002b;
        private color() {}
    }

    public static final class string {
        /** Agree button text */
        public static int agree                 = 0x7f0d0027;
        /** Reject button text */
        public static int reject                = 0x7f0d0046;
        /** Privacy policy link text */
        public static int privacy_policy        = 0x7f0d0045;
        /** Health game advice title */
        public static int healthy_game_advice   = 0x7f0d0042;
        /** Game advice item 1 */
        public static int game_advice_1         = 0x7f0d003d;
        /** Game advice item 2 */
        public static int game_advice_2         = 0x7f0d003e;
        /** Game advice item 3 */
        public static int game_advice_3         = 0x7f0d003f;
        /** Game advice item 4 */
        public static int game_advice_4         = 0x7f0d0040;
        /** Owner label */
        public static int owner                 = 0x7f0d0044;
        /** Software copyright label */
        public static int software_copyright_label = 0x7f0d004b;
        /** Copyright number label */
        public static int softCopyright_registration_number = 0x7f0d004a;
        /** Copyright owner label */
        public static int copyright_owner       = 0x7f0d0030;
        /** Age rating button text */
        public static int age_rate              = 0x7f0d0026;
        /** Copyright label text */
        public static int copyright_label       = 0x7f0d002f;
        /** Copyright info text */
        public static int copyright_info        = 0x7f0d002e;
        /** User agreement link text */
        public static int user_agreement        = 0x7f0d00ee;
        /** Exit confirm button text */
        public static int exit_confirm          = 0x7f0d003a;
        /** Exit cancel button text */
        public static int exit_cancel           = 0x7f0d0039;
        /** App name */
        public static int app_name              = 0x7f0d002a;
        /** App detail text */
        public static int app_detail            = 0x7f0d0029;
        /** App permission text */
        public static int app_permission        = 0x7f0d002b;
        /** App privacy text */
        public static int app_privacy           = 0x7f0d002c;
        /** App version text */
        public static int app_version           = 0x7f0d002d;
        /** Ad ID — Banner */
        public static int ad_id_banner          = 0x7f0d001e;
        /** Ad ID — Interstitial */
        public static int ad_id_interstitial    = 0x7f0d001f;
        /** Ad ID — Native ad */
        public static int ad_id_native          = 0x7f0d0020;
        /** Ad ID — Native ad button */
        public static int ad_id_native_adbutton = 0x7f0d0021;
        /** Ad ID — Native full transparent */
        public static int ad_id_native_full_tran = 0x7f0d0022;
        /** Ad ID — Reward video */
        public static int ad_id_reward_video    = 0x7f0d0023;
        /** Ad ID — Splash */
        public static int ad_id_splash          = 0x7f0d0024;
        /** Ad ID — Quick splash */
        public static int ad_id_splash_quick    = 0x7f0d0025;
        /** Ad flag text */
        public static int ad_flag               = 0x7f0d001d;
        /** User consent dialog title */
    public static int user_consent_title      = 0x7f0d00f0;
    /** User consent dialog content */
    public static int user_consent_content    = 0x7f0d00ef;

    /** Exit dialog title */
    public static int exit_dialog_title       = 0x7f0d003c;
    /** Exit dialog message */
    public static int exit_dialog_message     = 0x7f0d003b;

        private string() {}
    }

    public static final class style {
        public static int dialogHome   = 0x7f0e0168;
        private style() {}
    }
}
