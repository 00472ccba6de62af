/*
 * Estimates how many bytes of heap the app may still use and can scale that estimate by a
 * fraction.
 */
package com.alberia.util;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;

/**
 * Helpful memory utility.
 * 
 * 
 */
public final class MemoryUtil {

  private MemoryUtil() {
  }

  @SuppressLint("NewApi")
  public static long getMemoryFraction( Context context, float fraction ) {
    return ( long ) ( getAvailableMemory( context ) * fraction );
  }

  public static long getAvailableMemory( Context context ) {
    ActivityManager am = ( ActivityManager ) context.getSystemService( Context.ACTIVITY_SERVICE );
    // The memory class is in megabytes, converted to bytes, minus the heap already claimed plus
    // its free part. For example, a class of 64, 20 MB total and 5 MB free gives 49 MB.
    long availableMem = ( am.getMemoryClass() * 1024L * 1024L ) - ( Runtime.getRuntime().totalMemory() ) + ( Runtime.getRuntime().freeMemory() );
    // Could go negative
    if ( availableMem < 0 ) {
      // A negative estimate falls back to the free part of the current heap alone.
      availableMem = Runtime.getRuntime().freeMemory();
    }
    return availableMem;
  }

}
