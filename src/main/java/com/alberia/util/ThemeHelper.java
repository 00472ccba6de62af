package com.alberia.util;

import android.content.Context;

/**
 * Theme Helper.
 */
public final class ThemeHelper {
  private ThemeHelper() {
  }

  /**
   * The background of a plain (not highlighted) list row: the theme's selectable background.
   */
  public static int getListItemBackground( Context context ) {
    return DisplayUtils.getSelectableBackground( context );
  }
}
