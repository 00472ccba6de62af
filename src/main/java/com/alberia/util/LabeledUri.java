package com.alberia.util;

import android.net.Uri;

/**
 * 
 * Encapsulates a URI and label.
 * 
 */
public class LabeledUri {
  /**
   * A null uri marks the "None" option in PagerTypes lists.
   */
  public Uri uri;
  public String title;
  public LabeledUri( Uri uri, String title ) {
    this.uri = uri;
    this.title = title;
  }
}
