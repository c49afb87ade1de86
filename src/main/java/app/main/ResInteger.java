/*
 * Declares 120 named integer constants whose values run consecutively from 2131492864 to
 * 2131492983. Names are in alphabetical order and values rise with them, so a field's position in
 * the list fixes its value. Each field is a static final int set from a literal, which makes it a
 * compile-time constant that Java copies into any class referring to it; a value changed here
 * reaches such classes only when they are recompiled too. No two fields share a value, so all of
 * them can serve together as case labels in one switch.
 */
package app.main;

public final class ResInteger {
    /**
     * The abc_ and account_ names sort first and so take the lowest values; the same ordering is
     * why related names such as bold, italic and normal sit far apart.
     */
    public static final int abc_config_activityDefaultDur = 2131492864;
    public static final int abc_config_activityShortDur = 2131492865;
    public static final int account_sign_in_header_visibility = 2131492866;
    public static final int app_bar_elevation_anim_duration = 2131492867;
    /**
     * bold is 2131492868 and bold_italic 2131492869 because the longer name sorts right after its
     * prefix, while italic lands at 2131492891 and normal at 2131492947.
     */
    public static final int bold = 2131492868;
    public static final int bold_italic = 2131492869;
    public static final int bottom_sheet_slide_duration = 2131492870;
    public static final int cancel_button_image_alpha = 2131492871;
    public static final int cast_libraries_material_featurehighlight_pulse_base_alpha = 2131492872;
    /**
     * columns, secondGridColumns and view_all_columns are separate fields with unrelated values,
     * 2131492873, 2131492954 and 2131492971; nothing in this class links them.
     */
    public static final int columns = 2131492873;
    public static final int config_tooltipAnimTime = 2131492874;
    public static final int content_title_max_lines = 2131492875;
    /**
     * A name such as description or content_title_max_lines describes nothing computed here: each
     * field holds only the literal on its own line.
     */
    public static final int description = 2131492876;
    public static final int design_snackbar_text_max_lines = 2131492877;
    public static final int design_tab_indicator_anim_duration_ms = 2131492878;
    public static final int details = 2131492879;
    public static final int episode_description_max_lines = 2131492880;
    public static final int episode_details_max_lines = 2131492881;
    public static final int episode_title_max_lines = 2131492882;
    public static final int episode_title_typeface_style = 2131492883;
    public static final int exo_media_button_opacity_percentage_disabled = 2131492884;
    public static final int exo_media_button_opacity_percentage_enabled = 2131492885;
    public static final int featured_row_item_gradient_visibility = 2131492886;
    public static final int featured_title_max_lines = 2131492887;
    /**
     * Like every other field, this is a plain int, 2131492888; no version number is stored in this
     * class.
     */
    public static final int google_play_services_version = 2131492888;
    public static final int grid_item_title_max_lines = 2131492889;
    public static final int hide_password_duration = 2131492890;
    public static final int italic = 2131492891;
    /**
     * The lb_ block covers 2131492892 through 2131492924, 33 values; a name added inside it would
     * push every later value in the class up by one to keep the run unbroken.
     */
    public static final int lb_browse_headers_transition_delay = 2131492892;
    public static final int lb_browse_headers_transition_duration = 2131492893;
    public static final int lb_browse_rows_anim_duration = 2131492894;
    public static final int lb_card_activated_animation_duration = 2131492895;
    public static final int lb_card_selected_animation_delay = 2131492896;
    public static final int lb_card_selected_animation_duration = 2131492897;
    /**
     * Paired max and min names sort max first, so lb_details_description_body_max_lines is
     * 2131492898 and its min partner 2131492899.
     */
    public static final int lb_details_description_body_max_lines = 2131492898;
    public static final int lb_details_description_body_min_lines = 2131492899;
    public static final int lb_details_description_subtitle_max_lines = 2131492900;
    public static final int lb_details_description_title_max_lines = 2131492901;
    public static final int lb_error_message_max_lines = 2131492902;
    public static final int lb_guidedactions_item_animation_duration = 2131492903;
    public static final int lb_guidedactions_item_description_min_lines = 2131492904;
    public static final int lb_guidedactions_item_title_max_lines = 2131492905;
    public static final int lb_guidedactions_item_title_min_lines = 2131492906;
    public static final int lb_guidedstep_activity_background_fade_duration_ms = 2131492907;
    public static final int lb_onboarding_header_description_delay = 2131492908;
    public static final int lb_onboarding_header_title_delay = 2131492909;
    /**
     * The fade_in and fade_out pairs follow the same rule: in sorts before out, giving consecutive
     * values such as 2131492910 and 2131492911.
     */
    public static final int lb_playback_bg_fade_in_ms = 2131492910;
    public static final int lb_playback_bg_fade_out_ms = 2131492911;
    public static final int lb_playback_controls_fade_in_ms = 2131492912;
    public static final int lb_playback_controls_fade_out_ms = 2131492913;
    public static final int lb_playback_controls_show_time_ms = 2131492914;
    public static final int lb_playback_controls_tickle_timeout_ms = 2131492915;
    public static final int lb_playback_description_fade_in_ms = 2131492916;
    public static final int lb_playback_description_fade_out_ms = 2131492917;
    public static final int lb_playback_rows_fade_delay_ms = 2131492918;
    public static final int lb_playback_rows_fade_in_ms = 2131492919;
    public static final int lb_playback_rows_fade_out_ms = 2131492920;
    public static final int lb_search_bar_speech_mode_background_alpha = 2131492921;
    public static final int lb_search_bar_text_mode_background_alpha = 2131492922;

    /**
     * The blank lines around this field and the next leave the numbering untouched, since values
     * come from the literals alone.
     */
    public static final int lb_search_orb_pulse_duration_ms = 2131492923;

    public static final int lb_search_orb_scale_duration_ms = 2131492924;
    public static final int lsg_description_max_lines = 2131492925;
    public static final int lsg_on_now_typeface_style = 2131492926;
    public static final int lsg_series_title_typeface_style = 2131492927;
    public static final int media_row_item_gradient_visibility = 2131492928;
    public static final int more_content_description_max_lines = 2131492929;
    public static final int more_content_details_max_lines = 2131492930;
    public static final int more_content_title_max_lines = 2131492931;
    /**
     * The mr_ names come before mtrl_ because r sorts before t, so mr_update_routes_delay_ms at
     * 2131492936 directly precedes mtrl_badge_max_character_count at 2131492937.
     */
    public static final int mr_cast_volume_slider_layout_animation_duration_ms = 2131492932;
    public static final int mr_controller_volume_group_list_animation_duration_ms = 2131492933;
    public static final int mr_controller_volume_group_list_fade_in_duration_ms = 2131492934;
    public static final int mr_controller_volume_group_list_fade_out_duration_ms = 2131492935;
    public static final int mr_update_routes_delay_ms = 2131492936;
    public static final int mtrl_badge_max_character_count = 2131492937;
    public static final int mtrl_btn_anim_delay_ms = 2131492938;
    public static final int mtrl_btn_anim_duration_ms = 2131492939;
    public static final int mtrl_calendar_header_orientation = 2131492940;
    public static final int mtrl_calendar_selection_text_lines = 2131492941;
    public static final int mtrl_calendar_year_selector_span = 2131492942;
    public static final int mtrl_card_anim_delay_ms = 2131492943;
    public static final int mtrl_card_anim_duration_ms = 2131492944;
    public static final int mtrl_chip_anim_duration = 2131492945;
    public static final int mtrl_tab_indicator_anim_duration_ms = 2131492946;
    /**
     * normal sorts before normal_season_typeface_style as the shorter prefix, hence 2131492947 and
     * 2131492948.
     */
    public static final int normal = 2131492947;
    public static final int normal_season_typeface_style = 2131492948;
    public static final int paywall_button_preview_visibility = 2131492949;
    public static final int paywall_button_skip_visibility = 2131492950;
    public static final int paywall_button_subscribe_visibility = 2131492951;
    public static final int paywall_description = 2131492952;
    public static final int play_button_typeface_style = 2131492953;
    public static final int secondGridColumns = 2131492954;
    public static final int selected_season_typeface_style = 2131492955;
    public static final int series_row_item_gradient_visibility = 2131492956;
    public static final int series_springboard_description_max_lines = 2131492957;
    public static final int series_springboard_details_max_lines = 2131492958;
    public static final int series_springboard_subtitle_max_lines = 2131492959;
    public static final int series_springboard_title_max_lines = 2131492960;
    public static final int series_title_typeface_style = 2131492961;
    public static final int show_password_duration = 2131492962;
    /**
     * slideEdgeEnd sorts before slideEdgeStart because E precedes S, so End gets the lower value
     * 2131492963.
     */
    public static final int slideEdgeEnd = 2131492963;
    public static final int slideEdgeStart = 2131492964;
    public static final int springboard_description_max_lines = 2131492965;
    public static final int springboard_details_max_lines = 2131492966;
    public static final int springboard_title_max_lines = 2131492967;
    public static final int status_bar_notification_info_maxnum = 2131492968;
    public static final int subtitle = 2131492969;
    public static final int title = 2131492970;
    public static final int view_all_columns = 2131492971;
    /**
     * view_gone, view_invisible and view_visible occupy three consecutive values, 2131492972 to
     * 2131492974, in alphabetical order only.
     */
    public static final int view_gone = 2131492972;
    public static final int view_invisible = 2131492973;
    public static final int view_visible = 2131492974;
    /**
     * The weight_ fields fill the top of the range, 2131492975 to 2131492983; weight_black comes
     * first and weight_semi_bold last purely by spelling.
     */
    public static final int weight_black = 2131492975;
    public static final int weight_bold = 2131492976;
    public static final int weight_book = 2131492977;
    public static final int weight_extra_bold = 2131492978;
    public static final int weight_extra_light = 2131492979;
    public static final int weight_light = 2131492980;
    public static final int weight_medium = 2131492981;
    public static final int weight_normal = 2131492982;
    /**
     * The highest value here, 2131492983, sits 15990664 below Integer.MAX_VALUE, so appending
     * fields leaves wide room before int would overflow.
     */
    public static final int weight_semi_bold = 2131492983;
}
