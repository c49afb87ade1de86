/*
 * Declares named integer constants whose values run consecutively from 2131034113 to 2131034137,
 * one per field. Names and values ascend together in alphabetical order, so a new name slotted
 * into the middle would need every later value renumbered to keep the run without gaps.
 */
package app.main;

public final class ResId {
    public static final int abc_action_bar_embed_tabs = 2131034113;
    public static final int abc_allow_stacked_button_bar = 2131034114;
    public static final int abc_config_actionMenuItemAllCaps = 2131034115;
    public static final int config_materialPreferenceIconSpaceReserved = 2131034116;
    /**
     * The favorite_overlay and lock_overlay triples differ only in prefix, yet their values are
     * not contiguous across triples, 2131034117 to 2131034119 versus 2131034125 to 2131034127,
     * because other names sort between them.
     */
    public static final int favorite_overlay_alignParentRight = 2131034117;
    public static final int favorite_overlay_alignParentTop = 2131034118;
    public static final int favorite_overlay_centerInParent = 2131034119;
    public static final int focus_animation = 2131034120;
    public static final int focus_border = 2131034121;

    public static final int grid_item_gradient_glue_title = 2131034122;

    public static final int iap_allow_renewal = 2131034123;

    public static final int is_tablet = 2131034124;

    public static final int lock_overlay_alignParentRight = 2131034125;
    public static final int lock_overlay_alignParentTop = 2131034126;
    public static final int lock_overlay_centerInParent = 2131034127;

    public static final int mtrl_btn_textappearance_all_caps = 2131034128;
    public static final int navigationMenuItemTextAllCaps = 2131034129;
    /**
     * The persistent_ fields fill the top of the range, 2131034130 through 2131034137.
     */
    public static final int persistent_additional_details_footer = 2131034130;
    public static final int persistent_featured_subtitle = 2131034131;
    public static final int persistent_more_content_title = 2131034132;
    public static final int persistent_series_subtitle = 2131034133;
    public static final int persistent_series_title = 2131034134;
    public static final int persistent_subtitle = 2131034135;
    public static final int persistent_title = 2131034136;
    public static final int persistent_title_header = 2131034137;
}
