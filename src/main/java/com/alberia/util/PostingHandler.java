package com.alberia.util;

import android.os.Handler;
import android.os.Message;

/**
 * Handler that hands each message to a background task.
 */
class PostingHandler extends Handler {
  @Override
  public void handleMessage( Message msg ) {
    // Moves the work off this handler's thread, and MessageTask then passes the message on.
    BackgroundRunner.startInBackground( new MessageTask( msg ) );
  }
}
