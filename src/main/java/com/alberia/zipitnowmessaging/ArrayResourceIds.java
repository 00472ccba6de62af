package com.alberia.zipitnowmessaging;

/**
 * Array resource ids fixed as literals. Each must match the packaged resource of the same name.
 */
public final class ArrayResourceIds {
	
	public static final int font_sizes = 2131492864;
	public static final int font_sizes_values = 2131492865;
	public static final int pager_alert_values = 2131492866;
	public static final int pager_alerts = 2131492867;
}
