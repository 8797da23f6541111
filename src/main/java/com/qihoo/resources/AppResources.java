/*
 * Holds named int constants for drawables, view ids and layouts, nested in the same shape as an
 * Android R class so code can refer to them by name. The fields are static final int compile-time
 * constants, so Java inlines them into calling code. Changing a value here means recompiling every
 * class that uses it, or old values stay in effect. No code in this class reads or checks the
 * values.
 */
package com.qihoo.resources;

public final class AppResources {

    /**
     * From notification_action_background to notify_panel_notification_icon_bg the values run
     * consecutively. The last two entries are lower, so declaration order does not match value
     * order.
     */
    public static final class drawable {
        public static final int notification_action_background = 2131165382;
        public static final int notification_bg = 2131165383;
        public static final int notification_bg_low = 2131165384;
        public static final int notification_bg_low_normal = 2131165385;
        public static final int notification_bg_low_pressed = 2131165386;
        public static final int notification_bg_normal = 2131165387;
        public static final int notification_bg_normal_pressed = 2131165388;
        public static final int notification_icon_background = 2131165389;
        public static final int notification_template_icon_bg = 2131165390;
        public static final int notification_template_icon_low_bg = 2131165391;
        public static final int notification_tile_bg = 2131165392;
        public static final int notify_panel_notification_icon_bg = 2131165393;
        public static final int ic_title_back = 2131165360;
        public static final int ic_play_circle_outline_black_48dp = 2131165359;
    }
    public static final class id {
        /**
         * Values rise in declaration order but with gaps, for example action_divider follows
         * action_container with one value skipped.
         */
        public static final int action_container = 2131230739;
        public static final int action_divider = 2131230741;
        public static final int action_image = 2131230742;
        public static final int action_text = 2131230748;
        public static final int actions = 2131230749;
        public static final int async = 2131230763;
        public static final int back = 2131230768;
        public static final int blocking = 2131230776;
        public static final int chronometer = 2131230794;
        public static final int forever = 2131230868;
        public static final int icon = 2131230882;
        public static final int icon_group = 2131230883;
        public static final int info = 2131230892;
        public static final int italic = 2131230894;
        public static final int line1 = 2131230908;
        public static final int line3 = 2131230909;
        public static final int normal = 2131230927;
        public static final int notification_background = 2131230928;
        public static final int notification_main_column = 2131230929;
        public static final int notification_main_column_container = 2131230930;
        public static final int right_icon = 2131230987;
        public static final int right_side = 2131230988;
        public static final int tag_transition_group = 2131231038;
        public static final int tag_unhandled_key_event_manager = 2131231039;
        public static final int tag_unhandled_key_listeners = 2131231040;
        public static final int text = 2131231041;
        public static final int text2 = 2131231042;
        public static final int time = 2131231045;
        public static final int title = 2131231046;
        public static final int title_bar = 2131231048;
        public static final int view_info = 2131231072;
        public static final int view_showtime = 2131231073;
        public static final int webview = 2131231076;
    }
    public static final class layout {
        /**
         * The first six values rise, and activity_default_web_view_impl, declared last, has the
         * lowest value.
         */
        public static final int notification_action = 2131361846;
        public static final int notification_action_tombstone = 2131361847;
        public static final int notification_template_custom_big = 2131361854;
        public static final int notification_template_icon_group = 2131361855;
        public static final int notification_template_part_chronometer = 2131361859;
        public static final int notification_template_part_time = 2131361860;
        public static final int activity_default_web_view_impl = 2131361820;
    }
}
