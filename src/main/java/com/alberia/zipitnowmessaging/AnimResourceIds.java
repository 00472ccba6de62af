package com.alberia.zipitnowmessaging;

/**
 * Animation resource ids fixed as literals, one per name and consecutive. Each must match the id
 * of the packaged resource with the same name, or a lookup resolves to the wrong animation.
 */
public final class AnimResourceIds {
	
	public static final int abc_fade_in = 2130968576;
	public static final int abc_fade_out = 2130968577;
	public static final int abc_grow_fade_in_from_bottom = 2130968578;
	public static final int abc_popup_enter = 2130968579;
	public static final int abc_popup_exit = 2130968580;
	public static final int abc_shrink_fade_out_from_bottom = 2130968581;
	public static final int abc_slide_in_bottom = 2130968582;
	public static final int abc_slide_in_top = 2130968583;
	public static final int abc_slide_out_bottom = 2130968584;
	public static final int abc_slide_out_top = 2130968585;
	public static final int design_bottom_sheet_slide_in = 2130968586;
	public static final int design_bottom_sheet_slide_out = 2130968587;
	public static final int design_fab_in = 2130968588;
	public static final int design_fab_out = 2130968589;
	public static final int design_snackbar_in = 2130968590;
	public static final int design_snackbar_out = 2130968591;
	public static final int fade_in = 2130968592;
	public static final int fade_in_from_category_to_detail = 2130968593;
	public static final int fade_in_from_detail_to_category = 2130968594;
	public static final int fade_in_from_right = 2130968595;
	public static final int fade_in_from_right_to_detail = 2130968596;
	public static final int fade_in_quick = 2130968597;
	public static final int fade_in_quick_delayed = 2130968598;
	public static final int fade_out_from_category_to_detail = 2130968599;
	public static final int fade_out_from_detail_to_category = 2130968600;
	public static final int fade_out_from_detail_to_right = 2130968601;
	public static final int fade_out_quick = 2130968602;
	public static final int none = 2130968603;
	public static final int slide_in_from_left_to_category = 2130968604;
	public static final int slide_out_from_category_to_left = 2130968605;
}
