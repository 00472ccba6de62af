package com.alberia.db.adapters;

/**
 * Optional listener of a {@link PageLoadTask}, called when loading
 * has completed.
 */
public interface PageLoadListener {
  /**
   * Called after the adapter's cursor has been replaced. The listener may be null.
   */
  public void onLoaded();
}
