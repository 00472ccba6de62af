package com.alberia.util;

import android.os.Handler;
import android.os.Message;

/**
 * Handler that passes messages straight to MessageScheduler.
 */
class DispatchHandler extends Handler {
  @Override
  public void handleMessage( Message msg ) {
    // Runs on this handler's own looper thread, unlike PostingHandler.
    MessageScheduler.handleMessage( msg );
  }
}
