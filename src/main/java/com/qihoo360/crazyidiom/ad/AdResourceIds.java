/*
 * Holds integer resource identifiers for string resources as constants grouped in a nested class,
 * so code elsewhere, such as the reward video error toast, can name a string by field. Every field
 * is a public static final int; all but one are compile-time constants, and the one blank final is
 * filled in by the static initializer when the nested class is first initialized.
 */
package com.qihoo360.crazyidiom.ad;

/**
 * Final and with no instance members, so it acts only as a namespace for the nested constant
 * class.
 */
public final class AdResourceIds {
    /**
     * Each field maps a string name to its resource identifier; a value must match the identifier
     * the packaged resources assign, or lookups such as ToastUtils.show would load a different
     * string or fail.
     */
    public static final class StringRes {

        /**
         * Constants initialized with literals are compile-time constants, so javac copies their
         * values into every class that reads them; changing one requires recompiling those
         * readers.
         */
        public static final int abc_action_bar_home_description = 0x7f0c0002;
        public static final int abc_action_bar_up_description = 0x7f0c0003;
        public static final int abc_action_menu_overflow_description = 0x7f0c0004;
        public static final int abc_action_mode_done = 0x7f0c0005;
        public static final int abc_activity_chooser_view_see_all = 0x7f0c0006;
        public static final int abc_activitychooserview_choose_application = 0x7f0c0007;
        public static final int abc_capital_off = 0x7f0c0008;
        public static final int abc_capital_on = 0x7f0c0009;
        public static final int abc_font_family_body_1_material = 0x7f0c000a;
        public static final int abc_font_family_body_2_material = 0x7f0c000b;
        public static final int abc_font_family_button_material = 0x7f0c000c;
        public static final int abc_font_family_caption_material = 0x7f0c000d;
        public static final int abc_font_family_display_1_material = 0x7f0c000e;
        public static final int abc_font_family_display_2_material = 0x7f0c000f;
        public static final int abc_font_family_display_3_material = 0x7f0c0010;
        public static final int abc_font_family_display_4_material = 0x7f0c0011;
        public static final int abc_font_family_headline_material = 0x7f0c0012;
        public static final int abc_font_family_menu_material = 0x7f0c0013;
        public static final int abc_font_family_subhead_material = 0x7f0c0014;
        public static final int abc_font_family_title_material = 0x7f0c0015;
        public static final int abc_menu_alt_shortcut_label = 0x7f0c0016;
        public static final int abc_menu_ctrl_shortcut_label = 0x7f0c0017;
        public static final int abc_menu_delete_shortcut_label = 0x7f0c0018;
        public static final int abc_menu_enter_shortcut_label = 0x7f0c0019;
        public static final int abc_menu_function_shortcut_label = 0x7f0c001a;
        public static final int abc_menu_meta_shortcut_label = 0x7f0c001b;
        public static final int abc_menu_shift_shortcut_label = 0x7f0c001c;
        public static final int abc_menu_space_shortcut_label = 0x7f0c001d;
        public static final int abc_menu_sym_shortcut_label = 0x7f0c001e;
        public static final int abc_prepend_shortcut_label = 0x7f0c001f;
        public static final int abc_search_hint = 0x7f0c0020;
        public static final int abc_searchview_description_clear = 0x7f0c0021;
        public static final int abc_searchview_description_query = 0x7f0c0022;
        public static final int abc_searchview_description_search = 0x7f0c0023;
        public static final int abc_searchview_description_submit = 0x7f0c0024;
        public static final int abc_searchview_description_voice = 0x7f0c0025;
        public static final int abc_shareactionprovider_share_with = 0x7f0c0026;
        public static final int abc_shareactionprovider_share_with_application = 0x7f0c0027;
        public static final int abc_toolbar_collapse_description = 0x7f0c0028;
        /**
         * Declared without an initializer, so it is not a constant expression; readers such as
         * RewardVideoDataAdapter fetch its value at run time, after the static block has run,
         * instead of having it inlined.
         */
        public static final int ad_request_error;
        public static final int app_name = 0x7f0c0030;
        public static final int btn_text_browse = 0x7f0c0034;
        public static final int btn_text_complete = 0x7f0c0035;
        public static final int btn_text_continue = 0x7f0c0036;
        public static final int btn_text_download = 0x7f0c0037;
        public static final int btn_text_error = 0x7f0c0038;
        public static final int btn_text_open = 0x7f0c0039;
        public static final int btn_text_pause = 0x7f0c003a;
        public static final int btn_text_update = 0x7f0c003b;
        public static final int global_date_one_years_ago = 0x7f0c0045;
        public static final int search_menu_title = 0x7f0c0051;
        public static final int send_share_intent_error = 0x7f0c0052;
        public static final int status_bar_notification_info_overflow = 0x7f0c0054;

        static {
            // This is the only assignment of the blank final above; the compiler requires exactly
            // one, and removing it would stop the class from compiling.
            ad_request_error = 0x7f0c002e;
        }
    }
}
