/*
 * Maps an integer selection to a tone label and URI, and builds the option lists shown to users.
 * Selections 0 to 4 are five built-in tones stored as raw resources. From 5 on, the selection
 * minus 5 is passed as an index to Ringtones. The lists put the built-in tones first, then device
 * ringtones, then None where it is included. getLabelOrNone treats any selection past the last
 * ringtone as None.
 */
package com.alberia.util;

import android.content.Context;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public final class PagerTypes  {

  public static final int VERSION = 2;

  private static final String RESOURCE_BASE = "android.resource://com.alberia.zipitnowmessaging.palm/raw/";

  /**
   * Lazily created instance. getInstance is synchronized, and volatile makes the stored reference
   * visible across threads.
   */
  private static volatile PagerTypes instance;

  private PagerTypes() { }

  public static synchronized PagerTypes getInstance() {
    if ( instance == null ) {
      instance = new PagerTypes();
    }
    return instance;
  }

  public static String getLabel( Context context, int selection ) {
    String label = "";
    // Negative selections also take this branch and reach the default case, which leaves the label
    // empty.
    if ( selection < 5 ) {
      switch( selection ) {
        case 0 : label = "Pager 1"; break;
        case 1 : label = "Pager 2"; break;
        case 2 : label = "Pager 3"; break;
        case 3 : label = "Pager 4"; break;
        case 4 : label = "Cellphone"; break;
        default :
          break;
      }
    } else {
      // Ringtone index is the selection minus the five built-in tones, so selection 7 asks for
      // ringtone 2.
      label = Ringtones.getRingtoneTitle( context, selection-5 );
    }
    return label;
  }


  /**
   * Gets list of options excluding 'None' option.
   */
  public static List<LabeledUri> getPagerOptions( Context context ) {

    // Positions 0 to 4 of this list match selections 0 to 4 in getLabel and getUri.
    List<LabeledUri> options = new ArrayList<LabeledUri>();

    // Built-in tones ( index 0..4 )
    options.add( new LabeledUri( Uri.parse( RESOURCE_BASE + "pager_1" ), "Pager 1" ) );
    options.add( new LabeledUri( Uri.parse( RESOURCE_BASE + "pager_2" ), "Pager 2" ) );
    options.add( new LabeledUri( Uri.parse( RESOURCE_BASE + "pager_3" ), "Pager 3" ) );
    options.add( new LabeledUri( Uri.parse( RESOURCE_BASE + "pager_4" ), "Pager 4" ) );
    options.add( new LabeledUri( Uri.parse( RESOURCE_BASE + "cellphone" ), "Cellphone" ) );


    // Ringtones that lack a uri or a ringtone object are left out, so later entries move up a
    // position.
    List<RingtoneItem> rings = Ringtones.getRingtones( context );

    for ( RingtoneItem ri : rings ) {
      // Skip ringtones with a missing uri or ringtone
      if ( ri.uri != null && ri.ringtone != null ) {
        options.add( new LabeledUri( ri.uri, ri.ringtone.getTitle( context ) ) );
      }
    }
    return options;
  }

  /**
   * Gets list of the device ringtones followed by the 'None' option.
   */
  public static List<LabeledUri> getCustomOptions( Context context ) {

    List<LabeledUri> options = new ArrayList<LabeledUri>();

    List<RingtoneItem> rings = Ringtones.getRingtones( context );

    for ( RingtoneItem ri : rings ) {
      // Skip ringtones with a missing uri or ringtone
      if ( ri.uri != null && ri.ringtone != null ) {
        options.add( new LabeledUri( ri.uri, ri.ringtone.getTitle( context ) ) );
      }
    }
      // None is appended with a null uri after the ringtones only; the built-in tones are not part
      // of this list.
      options.add( new LabeledUri( null, "None" ) );
    return options;
  }

  /**
   * Gets list of options including 'None' option ( None is always the last item in list ).
   */
  public static List<LabeledUri> getAllOptions( Context context ) {
    // getPagerOptions builds a new ArrayList on every call, so appending None here changes no
    // other caller's list.
    List<LabeledUri> options = getPagerOptions( context );
    options.add( new LabeledUri( null, "None"  ) );
    return options;
  }

  public static Uri getUri( Context context, int selection ) {
    Uri uri = null;
    // As in getLabel, a negative selection matches no case and returns null.
    if ( selection < 5 ) {
      switch( selection ) {
        case 0 : uri = Uri.parse( RESOURCE_BASE + "pager_1" ); break;
        case 1 : uri = Uri.parse( RESOURCE_BASE + "pager_2" ); break;
        case 2 : uri = Uri.parse( RESOURCE_BASE + "pager_3" ); break;
        case 3 : uri = Uri.parse( RESOURCE_BASE + "pager_4" ); break;
        case 4 : uri = Uri.parse( RESOURCE_BASE + "cellphone" ); break;
        default :
          break;
      }
    } else {
      uri = Ringtones.getRingtoneUri( context, selection-5 );
    }
    return uri;
  }

  public static String getLabelOrNone( Context context, int selection ) {
    String label = null;
    // For selections 0 to 4 the index is negative, so they always reach getLabel. With three
    // ringtones, selection 8 gives index 3, which is at or past the count and reads as None, while
    // selection 7 is still a ringtone.
    if ( selection -5 >= Ringtones.getRingtoneCount( context ) ) {
      label = "None";
    } else {
      label = getLabel( context, selection );
    }
    return label;
  }

}
