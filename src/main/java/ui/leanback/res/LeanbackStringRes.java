/*
 * Maps each named string entry to a fixed int identifier held in public static final fields that
 * callers read directly. There are no methods or instance state, so the only ordering that matters
 * is class initialization, which the static block completes before any field can be read.
 */
package ui.leanback.res;

public final class LeanbackStringRes {
    /**
     * From here through lb_playback_time_separator the values rise by exactly one per declaration,
     * 2131951883 to 2131951916, so all 34 fields in that run are distinct.
     */
    public static final int lb_control_display_fast_forward_multiplier = 2131951883;
    public static final int lb_control_display_rewind_multiplier = 2131951884;
    public static final int lb_guidedaction_continue_title = 2131951885;
    public static final int lb_guidedaction_finish_title = 2131951886;
    public static final int lb_media_player_error = 2131951887;
    public static final int lb_navigation_menu_contentDescription = 2131951888;
    public static final int lb_onboarding_accessibility_next = 2131951889;
    public static final int lb_onboarding_get_started = 2131951890;
    public static final int lb_playback_controls_closed_captioning_disable = 2131951891;
    public static final int lb_playback_controls_closed_captioning_enable = 2131951892;
    public static final int lb_playback_controls_fast_forward = 2131951893;
    public static final int lb_playback_controls_fast_forward_multiplier = 2131951894;
    public static final int lb_playback_controls_hidden = 2131951895;
    public static final int lb_playback_controls_high_quality_disable = 2131951896;
    public static final int lb_playback_controls_high_quality_enable = 2131951897;
    public static final int lb_playback_controls_more_actions = 2131951898;
    public static final int lb_playback_controls_pause = 2131951899;
    public static final int lb_playback_controls_picture_in_picture = 2131951900;
    public static final int lb_playback_controls_play = 2131951901;
    public static final int lb_playback_controls_repeat_all = 2131951902;
    public static final int lb_playback_controls_repeat_none = 2131951903;
    public static final int lb_playback_controls_repeat_one = 2131951904;
    public static final int lb_playback_controls_rewind = 2131951905;
    public static final int lb_playback_controls_rewind_multiplier = 2131951906;
    public static final int lb_playback_controls_shown = 2131951907;
    public static final int lb_playback_controls_shuffle_disable = 2131951908;
    public static final int lb_playback_controls_shuffle_enable = 2131951909;
    public static final int lb_playback_controls_skip_next = 2131951910;
    public static final int lb_playback_controls_skip_previous = 2131951911;
    public static final int lb_playback_controls_thumb_down = 2131951912;
    public static final int lb_playback_controls_thumb_down_outline = 2131951913;
    public static final int lb_playback_controls_thumb_up = 2131951914;
    public static final int lb_playback_controls_thumb_up_outline = 2131951915;
    public static final int lb_playback_time_separator = 2131951916;
    /**
     * These four are blank finals set in the static block, so they are not compile-time constants.
     * Other classes read them at run time rather than copying the number in, and they cannot be
     * used as switch case labels.
     */
    public static final int lb_search_bar_hint;
    public static final int lb_search_bar_hint_speech;
    public static final int lb_search_bar_hint_with_title;
    public static final int lb_search_bar_hint_with_title_speech;
    /**
     * The numbering jumps here from 2131951920, set in the static block, to 2131952031, and again
     * to 2131952110 below. No two fields share a value, and all stay under the int maximum of
     * 2147483647.
     */
    public static final int orb_search_action = 2131952031;
    public static final int status_bar_notification_info_overflow = 2131952110;

    static {
        // Continues the one-step run directly after 2131951916, with 2131951917 through 2131951920
        // following the declaration order above.
        lb_search_bar_hint = 2131951917;
        lb_search_bar_hint_speech = 2131951918;
        lb_search_bar_hint_with_title = 2131951919;
        lb_search_bar_hint_with_title_speech = 2131951920;
    }
}
