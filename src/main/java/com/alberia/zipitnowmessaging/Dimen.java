/*
 * Maps 112 names to fixed int constants, one per field, with no methods, state or logic. Code that
 * needs one of these values refers to it by name instead of writing the raw number. The values are
 * 112 distinct integers filling the block 2131296256 to 2131296367 with no gaps. The fields are
 * listed alphabetically by name, but the numbers do not follow that order.
 */
package com.alberia.zipitnowmessaging;

/**
 * Being final, the class cannot be subclassed. It declares no constructor, so Java gives it a
 * default public one. An instance would carry nothing, because every member is static.
 */
public final class Dimen {
    /**
     * Each field is a static final int set from a literal, so it is a compile-time constant that
     * javac copies into every class that reads it. Changing a number here without recompiling
     * those classes leaves them using the old value. This first name holds 2131296269, but the
     * next name holds the lower 2131296257, which shows that name order and number order differ.
     */
    public static final int abc_action_bar_content_inset_material = 2131296269;
    public static final int abc_action_bar_default_height_material = 2131296257;
    public static final int abc_action_bar_default_padding_end_material = 2131296270;
    public static final int abc_action_bar_default_padding_start_material = 2131296271;
    public static final int abc_action_bar_icon_vertical_padding_material = 2131296281;
    public static final int abc_action_bar_overflow_padding_end_material = 2131296282;
    public static final int abc_action_bar_overflow_padding_start_material = 2131296283;
    public static final int abc_action_bar_progress_bar_size = 2131296258;
    public static final int abc_action_bar_stacked_max_height = 2131296284;
    public static final int abc_action_bar_stacked_tab_max_width = 2131296285;
    public static final int abc_action_bar_subtitle_bottom_margin_material = 2131296286;
    public static final int abc_action_bar_subtitle_top_margin_material = 2131296287;
    public static final int abc_action_button_min_height_material = 2131296288;
    public static final int abc_action_button_min_width_material = 2131296289;
    public static final int abc_action_button_min_width_overflow_material = 2131296290;
    /**
     * This name holds the lowest number in the block, 2131296256. From here the values climb one
     * at a time to 2131296367, which gives 2131296367 − 2131296256 + 1 = 112 values for the 112
     * fields. No value repeats, so looking up a number finds exactly one name.
     */
    public static final int abc_alert_dialog_button_bar_height = 2131296256;
    public static final int abc_button_inset_horizontal_material = 2131296291;
    public static final int abc_button_inset_vertical_material = 2131296292;
    public static final int abc_button_padding_horizontal_material = 2131296293;
    public static final int abc_button_padding_vertical_material = 2131296294;
    public static final int abc_config_prefDialogWidth = 2131296261;
    public static final int abc_control_corner_material = 2131296295;
    public static final int abc_control_inset_material = 2131296296;
    public static final int abc_control_padding_material = 2131296297;
    public static final int abc_dialog_fixed_height_major = 2131296262;
    public static final int abc_dialog_fixed_height_minor = 2131296263;
    public static final int abc_dialog_fixed_width_major = 2131296264;
    public static final int abc_dialog_fixed_width_minor = 2131296265;
    public static final int abc_dialog_list_padding_vertical_material = 2131296298;
    public static final int abc_dialog_min_width_major = 2131296266;
    public static final int abc_dialog_min_width_minor = 2131296267;
    public static final int abc_dialog_padding_material = 2131296299;
    public static final int abc_dialog_padding_top_material = 2131296300;
    /**
     * These two abc_ alpha names are separate from the unprefixed pair further down. For example,
     * abc_disabled_alpha_material_dark holds 2131296301, while disabled_alpha_material_dark holds
     * 2131296355. Swapping one for the other compiles without error but picks a different value.
     */
    public static final int abc_disabled_alpha_material_dark = 2131296301;
    public static final int abc_disabled_alpha_material_light = 2131296302;
    public static final int abc_dropdownitem_icon_width = 2131296303;
    public static final int abc_dropdownitem_text_padding_left = 2131296304;
    public static final int abc_dropdownitem_text_padding_right = 2131296305;
    public static final int abc_edit_text_inset_bottom_material = 2131296306;
    public static final int abc_edit_text_inset_horizontal_material = 2131296307;
    public static final int abc_edit_text_inset_top_material = 2131296308;
    public static final int abc_floating_window_z = 2131296309;
    public static final int abc_list_item_padding_horizontal_material = 2131296310;
    public static final int abc_panel_menu_list_width = 2131296311;
    public static final int abc_search_view_preferred_width = 2131296312;
    public static final int abc_search_view_text_min_width = 2131296268;
    public static final int abc_seekbar_track_background_height_material = 2131296313;
    public static final int abc_seekbar_track_progress_height_material = 2131296314;
    public static final int abc_select_dialog_padding_start_material = 2131296315;
    public static final int abc_switch_padding = 2131296280;
    public static final int abc_text_size_body_1_material = 2131296316;
    public static final int abc_text_size_body_2_material = 2131296317;
    public static final int abc_text_size_button_material = 2131296318;
    public static final int abc_text_size_caption_material = 2131296319;
    public static final int abc_text_size_display_1_material = 2131296320;
    public static final int abc_text_size_display_2_material = 2131296321;
    public static final int abc_text_size_display_3_material = 2131296322;
    public static final int abc_text_size_display_4_material = 2131296323;
    public static final int abc_text_size_headline_material = 2131296324;
    public static final int abc_text_size_large_material = 2131296325;
    public static final int abc_text_size_medium_material = 2131296326;
    public static final int abc_text_size_menu_material = 2131296327;
    public static final int abc_text_size_small_material = 2131296328;
    public static final int abc_text_size_subhead_material = 2131296329;
    /**
     * This name and title_material_toolbar two lines down hold 2131296259 and 2131296260. The
     * other text size names sit between 2131296316 and 2131296330, so the two toolbar entries fall
     * in the low numbers.
     */
    public static final int abc_text_size_subtitle_material_toolbar = 2131296259;
    public static final int abc_text_size_title_material = 2131296330;
    public static final int abc_text_size_title_material_toolbar = 2131296260;
    /**
     * The three cardview_ names hold the consecutive values 2131296331, 2131296332 and 2131296333,
     * continuing straight on from the last abc_ text size value.
     */
    public static final int cardview_compat_inset_shadow = 2131296331;
    public static final int cardview_default_elevation = 2131296332;
    public static final int cardview_default_radius = 2131296333;
    /**
     * The design_ names come from two ranges. Most run from 2131296334 to 2131296354. Eight of
     * them, such as navigation_max_width at 2131296272, take values between 2131296272 and
     * 2131296279 instead.
     */
    public static final int design_appbar_elevation = 2131296334;
    public static final int design_bottom_sheet_modal_elevation = 2131296335;
    public static final int design_bottom_sheet_modal_peek_height = 2131296336;
    public static final int design_fab_border_width = 2131296337;
    public static final int design_fab_elevation = 2131296338;
    public static final int design_fab_image_size = 2131296339;
    public static final int design_fab_size_mini = 2131296340;
    public static final int design_fab_size_normal = 2131296341;
    public static final int design_fab_translation_z_pressed = 2131296342;
    public static final int design_navigation_elevation = 2131296343;
    public static final int design_navigation_icon_padding = 2131296344;
    public static final int design_navigation_icon_size = 2131296345;
    public static final int design_navigation_max_width = 2131296272;
    public static final int design_navigation_padding_bottom = 2131296346;
    public static final int design_navigation_separator_vertical_padding = 2131296347;
    public static final int design_snackbar_action_inline_max_width = 2131296273;
    public static final int design_snackbar_background_corner_radius = 2131296274;
    public static final int design_snackbar_elevation = 2131296348;
    public static final int design_snackbar_extra_spacing_horizontal = 2131296275;
    public static final int design_snackbar_max_width = 2131296276;
    public static final int design_snackbar_min_width = 2131296277;
    public static final int design_snackbar_padding_horizontal = 2131296349;
    public static final int design_snackbar_padding_vertical = 2131296350;
    /**
     * The two-line padding name holds 2131296278, far from the one-line padding_vertical at
     * 2131296350. Related names therefore cannot be reached from each other by adding an offset.
     */
    public static final int design_snackbar_padding_vertical_2lines = 2131296278;
    public static final int design_snackbar_text_size = 2131296351;
    public static final int design_tab_max_width = 2131296352;
    public static final int design_tab_scrollable_min_width = 2131296279;
    public static final int design_tab_text_size = 2131296353;
    public static final int design_tab_text_size_2line = 2131296354;
    /**
     * The five alpha names from here on hold the consecutive values 2131296355 to 2131296359. The
     * disabled pair goes dark before light, and the highlight trio goes colored, dark, light.
     */
    public static final int disabled_alpha_material_dark = 2131296355;
    public static final int disabled_alpha_material_light = 2131296356;
    public static final int highlight_alpha_material_colored = 2131296357;
    public static final int highlight_alpha_material_dark = 2131296358;
    public static final int highlight_alpha_material_light = 2131296359;
    /**
     * The three item_touch_helper_ names hold 2131296360 to 2131296362 in name order.
     */
    public static final int item_touch_helper_max_drag_scroll_per_frame = 2131296360;
    public static final int item_touch_helper_swipe_escape_max_velocity = 2131296361;
    public static final int item_touch_helper_swipe_escape_velocity = 2131296362;
    /**
     * The notification_ names continue the count from 2131296363 to 2131296365, with the height
     * name before the width name.
     */
    public static final int notification_large_icon_height = 2131296363;
    public static final int notification_large_icon_width = 2131296364;
    public static final int notification_subtext_size = 2131296365;
    /**
     * The two preference_fragment_ names end the block. The side padding name holds the highest
     * value in the class, 2131296367. A new field given the next value would need 2131296368,
     * outside the current block.
     */
    public static final int preference_fragment_padding_bottom = 2131296366;
    public static final int preference_fragment_padding_side = 2131296367;
}
