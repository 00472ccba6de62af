package com.alberia.util;

import android.os.Handler;
import android.os.Message;

/**
 * Handler that runs the callback of a HandlerTimerTask.
 */
class TaskHandler extends Handler {
  final HandlerTimerTask task;
  TaskHandler( HandlerTimerTask task ) {
    this.task = task;
  }
  @Override
  public void handleMessage( Message message ) {
    // The message content is ignored. Each message means one onTimer call.
    task.onTimer();  
  }
}
