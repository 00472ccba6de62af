package com.alberia.zipitnowmessaging;

public final class BuildConfig
{
	public static final boolean DEBUG = false;
	public static final String APPLICATION_ID = "com.alberia.zipitnowmessaging.palm";
	public static final String BUILD_TYPE = "release";
	public static final String FLAVOR = "harbor";
	public static final int VERSION_CODE = 811;
	public static final String VERSION_NAME = "4.3.11";

	public static final String FLAVOR_CODE = "hrbco";
	public static final String FLAVOR_NAME = "harbor";
	public static final String BRAND_NAME = "Harbor City";

	public static final Boolean FLAG_ONE         = true;
	public static final Boolean FLAG_TWO         = false;
	public static final Boolean FLAG_THREE       = false;
	public static final Boolean FLAG_FOUR        = false;

	public static final boolean GCM_ENABLED = false;
}
