package com.alberia.util;

import android.content.Context;
import android.util.TypedValue;

/**
 * Display Utility: dp sizes in pixels, and the theme's selectable background.
 */
public final class DisplayUtils {
  private DisplayUtils() {
  }

  /**
   * Pixels for a size in dp on this display, e.g. 15 dp at density 2.0 is 30 px.
   */
  public static int dpToPx( Context context, float dp ) {
    return (int) TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics() );
  }

  public static int dipToPx( Context context, float dp ) {
    return dpToPx( context, dp );
  }

  public static int dpToPixels( Context context, float dp ) {
    return dpToPx( context, dp );
  }

  /**
   * The resource id of the theme's selectableItemBackground (the pressed/focused highlight).
   */
  public static int getSelectableBackground( Context context ) {
    TypedValue value = new TypedValue();
    context.getTheme().resolveAttribute( android.R.attr.selectableItemBackground, value, true );
    return value.resourceId;
  }

  public static int getSelectableItemBackground( Context context ) {
    return getSelectableBackground( context );
  }
}
