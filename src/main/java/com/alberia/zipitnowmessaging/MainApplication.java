package com.alberia.zipitnowmessaging;

/**
 * Build-time switches read by the logon screen. The licence logo follows the boxed FLAG_ONE and
 * the title block follows FLAG_THREE, the flag that shows the title on the splash screen too.
 */
public final class MainApplication {
	public static final Boolean showsLicenseLogo = BuildConfig.FLAG_ONE;
	public static final boolean showsLogo = BuildConfig.FLAG_THREE;
	/**
	 * When true, a new push host or port is only stored, and a live push connection is not
	 * restarted.
	 */
	public static final boolean DEBUG_PUSHID = false;
}
