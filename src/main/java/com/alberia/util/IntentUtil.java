/*
 * Checks whether any activity can take an intent, and renders an intent's action and extras as a
 * single line of text.
 */
package com.alberia.util;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import java.util.List;

/**
 * Intent utilities.
 * 
 * 
 */
public final class IntentUtil {

  private IntentUtil() {
  }

  public static boolean canHandleIntent( PackageManager pm, Intent intent ) {
    // MATCH_DEFAULT_ONLY limits the query to activities that accept the default category, which
    // startActivity requires.
    List<ResolveInfo> availableActivities = pm.queryIntentActivities( intent, PackageManager.MATCH_DEFAULT_ONLY );
    return availableActivities.size() > 0;

  }

  public static String describeIntent( Intent intent ) {
    StringBuilder builder = new StringBuilder();
    builder.append( "Action=" + intent.getAction() + " " );

    final Bundle bundle = intent.getExtras();
    if ( bundle != null ) {
      // Each extra is written as key=value followed by a comma and space. The final trim drops
      // only the trailing space, so an intent with action VIEW and extra id=5 gives Action=VIEW
      // id=5,
      for ( String key : bundle.keySet() ) {
        builder.append( key );
        builder.append( "=" );
        builder.append( bundle.get( key ) );
        builder.append( ", " );
      }
    }

    return builder.toString().trim();
  }

}
