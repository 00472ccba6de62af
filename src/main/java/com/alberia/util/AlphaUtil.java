package com.alberia.util;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.animation.AlphaAnimation;

/**
 * Alpha Utility.
 */
public final class AlphaUtil {
  private AlphaUtil() {
  }
  
  // Falls back to a zero-length animation where View.setAlpha is not available
  @SuppressLint("NewApi")
  public static void setViewAlpha( View v, float alpha ) {
    try {
      v.setAlpha( alpha );      
    } catch ( NoSuchMethodError e ) {
      // Equal from and to values, zero duration and fill-after hold the view at this alpha once
      // the animation applies.
      AlphaAnimation alphaUp = new AlphaAnimation( alpha, alpha );
      alphaUp.setDuration( 0 );
      alphaUp.setFillAfter( true );
      v.startAnimation( alphaUp );
    }
  }
}
