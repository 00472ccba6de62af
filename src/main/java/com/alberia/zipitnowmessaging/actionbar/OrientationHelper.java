/*
 * Works out the screen's current orientation as an ActivityInfo constant, and whether the device
 * counts as a tablet. getScreenOrientation uses the display's rotation together with its current
 * pixel size to infer the device's natural orientation, then maps the rotation to one of four
 * orientations; isPortrait reduces that result to a boolean. The tablet flag belongs to each
 * instance and is computed once, on first use.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.WindowManager;

import com.alberia.zipitnowmessaging.Zipit;

public class OrientationHelper {
	@SuppressLint("InlinedApi")
	public static int getScreenOrientation(WindowManager wm) {
		final int rotation = wm.getDefaultDisplay().getRotation();

		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		final int width = dm.widthPixels;
		final int height = dm.heightPixels;

		int orientation;
		// if the device's natural orientation is portrait:
		if (
				((rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180)
						&& height > width) 
				|| ((rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270)
						&& width > height)
				) {
			// Reached when the dimensions fit a portrait-natural device. For example, rotation 90
			// with width 1920 and height 1080 lands here and gives LANDSCAPE.
			switch (rotation) {
			case Surface.ROTATION_0:
				orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
				break;
			case Surface.ROTATION_90:
				orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
				break;
			case Surface.ROTATION_180:
				orientation =
				ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
				break;
			case Surface.ROTATION_270:
				orientation =
				ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
				break;
			default:
				// Display.getRotation returns only the four ROTATION constants, so this default
				// and the one below are fallbacks.
				orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
				break;              
			}
		}
		// if the device's natural orientation is landscape or if the device
		// is square:
		else {
			// Also reached when width equals height, so a square display is handled as
			// landscape-natural; here rotation 90 yields PORTRAIT.
			switch (rotation) {
			case Surface.ROTATION_0:
				orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
				break;
			case Surface.ROTATION_90:
				orientation =
				ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
				break;
			case Surface.ROTATION_180:
				orientation =
				ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
				break;
			case Surface.ROTATION_270:
				orientation =
				ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
				break;
			default:
				orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;              
				break;
			}
		}

		return orientation;
	}
	
	public static boolean isPortrait(WindowManager wm) {
		switch (getScreenOrientation(wm)) {
		case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
		case ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT:
			return true;
		}
		return false;
	}
	
	/**
	 * Holds the cached result of detectTablet; it is meaningful only once tabletChecked is true.
	 */
	private boolean tablet;
	private boolean tabletChecked = false;
	
	/**
	 * Relies upon Zipit singleton being instantiated
	 */
	private void detectTablet() {
		// Find out if this is a tablet
		final boolean largeScreen = (Zipit.getInstance().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) 
				== Configuration.SCREENLAYOUT_SIZE_XLARGE;	
		final boolean xlargeScreen = (Zipit.getInstance().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) 
				== Configuration.SCREENLAYOUT_SIZE_LARGE;
		// A screen in the LARGE or XLARGE size class counts as a tablet; smaller or undefined size
		// classes do not.
		tablet = largeScreen || xlargeScreen;
		tabletChecked = true;
	}
	
	public boolean isTablet() {
		// The first call runs the detection; later calls return the cached flag.
		if (!tabletChecked) {
			detectTablet();
		}
		return tablet;
	}
}
